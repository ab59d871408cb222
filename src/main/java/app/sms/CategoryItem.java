/*
 * Holds one list entry for CategoryAdapter: category id, display title, label, count, asset image
 * index, and an ItemType marking it as a normal item or an ad. It is Serializable.
 */
package app.sms;

import java.io.Serializable;

class CategoryItem  implements Serializable {
    String label, title;
    int categoryId,count, imageIndex;
    ItemType type;
    CategoryItem(String label, int categoryId, int count,String title, int imageIndex,ItemType type){
        this.label = label;
        this.title = title;
        this.categoryId = categoryId;
        this.count = count;
        this.imageIndex = imageIndex;
        this.type=type;
    }

    public int getImageIndex() {
        return imageIndex;
    }

    public String getTitle() {
        return title;
    }
}
