package app.sms;

import java.io.Serializable;

/**
 * Serializable so it can travel in an Intent or Bundle; the category type must be serializable as
 * well.
 */
class MessageDetail implements Serializable {
    String address;
    int id, date;

    public int getDeleted() {
        return deleted;
    }

    public int getLiked() {
        return liked;
    }


    int deleted;


    public String getText() {
        return text;
    }

    String text;
    int liked;
    int sended;
    int shared;

    public int getSended() {
        return sended;
    }

    public int getShared() {
        return shared;
    }

    int threadId;


    ItemType category;

    /**
     * The setters below change only this object; the database row is not updated through them.
     */
    MessageDetail(String address, int id, String text, int date, int liked, int deleted, int sended, int shared, int threadId, ItemType category) {
        this.address = address;
        this.id = id;
        this.text = text;
        this.date = date;
        this.liked = liked;
        this.deleted = deleted;
        this.sended = sended;
        this.shared = shared;
        this.threadId = threadId;
        this.category = category;
    }


    public int getId() {
        return id;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    public void setLiked(int liked) {
        this.liked = liked;
    }

    public void setSended(int sended) {
        this.sended = sended;
    }

    public void setShared(int shared) {
        this.shared = shared;
    }
}
