/*
 * Serializable value object for one article: id, title, body, thumbnail string and a category id,
 * plus a nested ArticleCate holding the category's own id and name. Accessors are plain void
 * getters and setters with no checks.
 */
package com.seltanix.zalo.common.bean;

import java.io.Serializable;

public class ArticleList implements Serializable {

    private int ID;
    private String Title;
    private String Content;
    private String NewsThumbnail;
    /**
     * CateID is stored apart from the ArticleCate object, and nothing here keeps the two ids in
     * step.
     */
    private int CateID;
    private ArticleCate ArticleCate;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String Content) {
        this.Content = Content;
    }

    public String getNewsThumbnail() {
        return NewsThumbnail;
    }

    public void setNewsThumbnail(String NewsThumbnail) {
        this.NewsThumbnail = NewsThumbnail;
    }

    public int getCateID() {
        return CateID;
    }

    public void setCateID(int CateID) {
        this.CateID = CateID;
    }

    public ArticleCate getArticleCate() {
        return ArticleCate;
    }

    public void setArticleCate(ArticleCate ArticleCate) {
        this.ArticleCate = ArticleCate;
    }

    /**
     * Being a non-static inner class, an ArticleCate can only be created through an enclosing
     * ArticleList, for example list.new ArticleCate().
     */
    public class ArticleCate implements Serializable {

        private int ID;
        private String Name;

        public int getID() {
            return ID;
        }

        public void setID(int ID) {
            this.ID = ID;
        }

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }
    }
}
