/*
 * Serializable named group of Mode buttons, with an id and an int Special value.
 */
package com.seltanix.zalo.common.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ModeList implements Serializable {

    private int Id;
    private String Name;
    private int Special;
    private ArrayList<Mode> Buttons;
    /**
     * Stores the given list itself, so later changes to that list show through getButtons; Id and
     * Special stay 0.
     */
    public ModeList(String name, ArrayList<Mode> buttons) {
        Name = name;
        Buttons = buttons;
    }

    public int getSpecial() {
        return Special;
    }

    public void setSpecial(int special) {
        Special = special;
    }

    /**
     * Leaves Buttons null, so getButtons returns null until setButtons runs.
     */
    public ModeList() {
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

    public ArrayList<Mode> getButtons() {
        return Buttons;
    }

    public void setButtons(ArrayList<Mode> buttons) {
        Buttons = buttons;
    }

}
