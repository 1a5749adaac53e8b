/*
 * Serializable settings for one button: an id, a name, two image strings, two int drawable ids and
 * three command strings. All members are plain accessors with no logic; ModeList groups a list of
 * these.
 */
package com.seltanix.zalo.common.bean;

import java.io.Serializable;

public class Mode implements Serializable {

    private String Command;

    public void setCommand(String command) {
        Command = command;
    }

    public String getStopCommand() {
        return StopCommand;
    }

    private String StopCommand;

    public void setStopCommand(String stopCommand) {
        StopCommand = stopCommand;
    }

    private int Id;
    private String Name;
    private String Image;
    private String ImageClick;
    /**
     * NewCommand, StopCommand and Command are separate fields; setting one leaves the others
     * unchanged.
     */
    private String NewCommand;

    public String getImageClick() {
        return ImageClick;
    }

    public void setImageClick(String imageClick) {
        ImageClick = imageClick;
    }
    /**
     * Ints, unlike the String Image and ImageClick fields; both read 0 when never set.
     */
    private int drawablePhoto;
    private int selectDrawablePhoto;

    public int getDrawablePhoto() {
        return drawablePhoto;
    }

    public void setDrawablePhoto(int drawablePhoto) {
        this.drawablePhoto = drawablePhoto;
    }

    public int getSelectDrawablePhoto() {
        return selectDrawablePhoto;
    }

    public void setSelectDrawablePhoto(int selectDrawablePhoto) {
        this.selectDrawablePhoto = selectDrawablePhoto;
    }



    public String getNewCommand() {
        return NewCommand;
    }

    public void setNewCommand(String newCommand) {
        NewCommand = newCommand;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        Image = image;
    }
}
