/*
 * Holds one message's data: the same id, text, category and flag fields as MessageItem, plus
 * idText and an ItemType. The constructor sets every field, and setters exist only for the
 * deleted, liked, sended and shared flags.
 */
package app.sms;

import java.io.Serializable;

/**
 * Serializable so it can travel in an Intent or Bundle; the item type must be serializable as
 * well.
 */
class MessageDetail implements Serializable {
    String idText;
    int id, categoryId;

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

    int ready;


    ItemType type;

    /**
     * The arguments run idText, id, text, categoryId, then the four flags in the order liked,
     * deleted, sended, shared, then ready and type.
     */
    MessageDetail(String idText, int id, String text, int categoryId, int liked, int deleted, int sended, int shared, int ready, ItemType type) {
        this.idText = idText;
        this.id = id;
        this.text = text;
        this.categoryId = categoryId;
        this.liked = liked;
        this.deleted = deleted;
        this.sended = sended;
        this.shared = shared;
        this.ready = ready;
        this.type = type;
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
