package app.sms;

/**
 * One message row. The status fields use 1 for set; the adapter treats any other value as unset.
 */
class MessageItem {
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
    int ready;
    int liked;
    int sended;
    int shared;

    public int getSended() {
        return sended;
    }

    public int getShared() {
        return shared;
    }

    /**
     * The argument order differs from the field order, so call sites must pass text second and
     * ready last.
     */
    MessageItem(int id, String text, int categoryId, int liked, int deleted, int sended, int shared, int ready) {
        this.id = id;
        this.text = text;
        this.categoryId = categoryId;
        this.liked = liked;
        this.deleted = deleted;
        this.sended = sended;
        this.shared = shared;
        this.ready = ready;
    }


 public int getId() {
        return id;
    }
}
