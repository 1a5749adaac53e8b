/*
 * Serializable record of one feedback submission: id, user id, content, picture string, creation
 * time as text, read and reply flags kept as ints, and a nested ReplyBean with the reply's own id,
 * subject id, content, attachment and time. All members are plain accessors; nothing here checks
 * or converts values.
 */
package com.seltanix.zalo.common.bean;

import java.io.Serializable;

public class FeedbackRecod implements Serializable {

    private int Id;
    private int UserId;
    private String Content;
    private String Pic;
    private String CreateTime;
    /**
     * Null until setReply is called, so readers must check it before calling
     * getReply().getContent().
     */
    private ReplyBean Reply;
    /**
     * Kept as int rather than boolean, so callers compare against the stored numbers; it defaults
     * to 0.
     */
    private int IsRead;
    private int IsReply;

    public int getIsRead() {
        return IsRead;
    }

    public void setIsRead(int IsRead) {
        this.IsRead = IsRead;
    }

    public int getIsReply() {
        return IsReply;
    }

    public void setIsReply(int IsReply) {
        this.IsReply = IsReply;
    }

    public int getId() {
        return Id;
    }

    public void setId(int Id) {
        this.Id = Id;
    }

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int UserId) {
        this.UserId = UserId;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String Content) {
        this.Content = Content;
    }

    public String getPic() {
        return Pic;
    }

    public void setPic(String Pic) {
        this.Pic = Pic;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String CreateTime) {
        this.CreateTime = CreateTime;
    }

    public ReplyBean getReply() {
        return Reply;
    }

    public void setReply(ReplyBean Reply) {
        this.Reply = Reply;
    }



    /**
     * Non-static inner class: each ReplyBean is bound to an enclosing FeedbackRecod and is created
     * through one, for example record.new ReplyBean(); serializing it also writes that enclosing
     * record.
     */
    public class ReplyBean implements Serializable{

        private int Id;
        /**
         * Separate from the outer record's Id; nothing here checks that they match.
         */
        private int SubjectId;
        private String Content;
        private String Attachment;
        private String CreateTime;

        public int getId() {
            return Id;
        }

        public void setId(int Id) {
            this.Id = Id;
        }

        public int getSubjectId() {
            return SubjectId;
        }

        public void setSubjectId(int SubjectId) {
            this.SubjectId = SubjectId;
        }

        public String getContent() {
            return Content;
        }

        public void setContent(String Content) {
            this.Content = Content;
        }

        public String getAttachment() {
            return Attachment;
        }

        public void setAttachment(String Attachment) {
            this.Attachment = Attachment;
        }

        public String getCreateTime() {
            return CreateTime;
        }

        public void setCreateTime(String CreateTime) {
            this.CreateTime = CreateTime;
        }
    }
}
