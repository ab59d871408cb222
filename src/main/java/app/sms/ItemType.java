/*
 * Row kinds for CategoryAdapter: ITEM rows get bound, AD rows do not.
 */
package app.sms;

enum ItemType {ITEM, AD}
