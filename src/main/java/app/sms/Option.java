package app.sms;

/**
 * One category row: its id, interest, title and image index.
 */
class Option {
    String label;
    int categoryId;
    int interest;
    int imageIndex;

    Option(int categoryId, int interest, String label, int imageIndex) {
        this.label = label;
        this.categoryId = categoryId;
        this.interest = interest;
        this.imageIndex = imageIndex;
    }


}
