/*
 * Fills a ListView row for each MessageItem. getView inflates or reuses a row, shows the shaped
 * text, picks each action icon from the item's flags and attaches five click handlers. Copy puts
 * the text on the clipboard, while delete and favorite write a flag to the mysms table through
 * AppDatabase. Send and share hand the text to another app through an intent and then write the
 * sended or shared flag. Every handler swallows its exceptions.
 */
package app.sms;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.market.AppDatabase;
import app.market.ArabicTextShaper;
import app.market.Limits;
import app.market.ToastHelper;

import com.sms.alllove.R;

import java.util.ArrayList;

class SmsArrayAdapter extends ArrayAdapter<MessageItem> {
    Context context;
    int layoutResId;
    /**
     * Opened from the preference file named by R.string.pref_settings; only its fontsize entry is
     * read, and only when a row is first inflated.
     */
    SharedPreferences prefs;
    /**
     * Replaced in the constructor by the caller's list, so the position given to getView indexes
     * straight into the list the adapter was built with.
     */
    ArrayList<MessageItem> items = new ArrayList<MessageItem>();

    /**
     * Caches a row's views in the row tag, so a recycled row skips the findViewById lookups.
     */
    static class ViewHolder {
        TextView textView;

        ImageView copyButton;
        ImageView deleteButton;
        ImageView favoriteButton;
        ImageView sendButton;
        ImageView shareButton;
    }

    SmsArrayAdapter(Context context, int layoutResourceId, ArrayList<MessageItem> items) {
        super(context, layoutResourceId, items);
        this.layoutResId = layoutResourceId;
        this.context = context;
        this.prefs = context.getSharedPreferences(
                context.getString(R.string.pref_settings), Context.MODE_PRIVATE);
        this.items = items;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder = null;

        if(row == null) {
            // A row is inflated only when no recycled one is passed in, and the context must be an
            // Activity here or the cast throws ClassCastException.
            LayoutInflater inflater = ((Activity)context).getLayoutInflater();
            row = inflater.inflate(layoutResId, parent, false);
            holder = new ViewHolder();

            holder.textView = row.findViewById(androidx.core.R.id.title);
            // Size and typeface are applied only at inflation, so a recycled row keeps the font
            // size read when it was first created.
            holder.textView.setTextSize(prefs.getInt("fontsize",Limits.defaultFontSize));
            holder.textView.setTypeface(ArabicTextShaper.getFont(this.context));

            holder.copyButton = row.findViewById(R.id.image_1);
            holder.deleteButton = row.findViewById(R.id.image_3);
            holder.favoriteButton = row.findViewById(R.id.image_4);
            holder.sendButton = row.findViewById(R.id.image_5);
            holder.shareButton = row.findViewById(R.id.image_6);
            row.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)row.getTag();

        }


        // Everything from here runs for new and recycled rows alike, so every icon is reset from
        // this item's flags rather than left over from the row's previous item.
        holder.textView.setText(ArabicTextShaper.shapeArabic(items.get(position).getText()));

        holder.copyButton.setImageResource(R.drawable.bg_copy);

        // A flag equal to 1 selects the 2 variant of the icon; any other value, such as 0, selects
        // the plain one.
        if (items.get(position).getShared()==1)
            holder.shareButton.setImageResource(R.drawable.bg_share2);
        else
             holder.shareButton.setImageResource(R.drawable.bg_share);

        if (items.get(position).getSended()==1)
            holder.sendButton.setImageResource(R.drawable.bg_send2);
        else
            holder.sendButton.setImageResource(R.drawable.bg_send);

        if (items.get(position).getLiked()==1)
            holder.favoriteButton.setImageResource(R.drawable.bg_favorite2);
        else
         holder.favoriteButton.setImageResource(R.drawable.bg_favorite);

        if (items.get(position).getDeleted()==1)
            holder.deleteButton.setImageResource(R.drawable.bg_delete2);
        else
         holder.deleteButton.setImageResource(R.drawable.bg_delete);



        // Listeners are replaced on each getView call, so the captured position matches the item
        // the row currently shows.
        holder.copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView iv = (ImageView) v;
                // The icon changes at once, but the MessageItem is not changed, so the next
                // getView for this row draws the icons from the item's flags again.
                iv.setImageResource(R.drawable.bg_copy2);


                try {
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("label", items.get(position).getText());
                clipboard.setPrimaryClip(clip);
                ToastHelper.showToastWithDuration(context,R.string.toast_cop, R.drawable.bg_copy);



                }
                catch (Exception ex){ }

            }
        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView iv = (ImageView) v;
                iv.setImageResource(R.drawable.bg_delete2);

                try {

                SQLiteDatabase db = AppDatabase.getDatabase(context);
                // The unary plus in = +1 sets the column to 1 rather than adding to it: a row at 0
                // becomes 1 and stays 1 on later clicks. The update targets the row whose _id
                // equals the item's id.
                db.execSQL(" update mysms set deleted = +1  where _id=" + items.get(position).getId() + "  ");

                // Shown only if the update did not throw, since both share one try block.
                ToastHelper.showToastWithOffset(context,R.string.toast_del, R.drawable.bg_delete);

                }

                catch (Exception ex) {}

            }
        });

        holder.favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView iv = (ImageView) v;
                iv.setImageResource(R.drawable.bg_favorite2);

                try {

                SQLiteDatabase db = AppDatabase.getDatabase(context);
                db.execSQL(" update mysms set liked = +1  where _id="+ items.get(position).getId() + "  ");

                ToastHelper.showToastWithDuration(context, R.string.toast_fav, R.drawable.bg_favorite);
            }
                catch (Exception ex ) {}

            }
        });

        holder.sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView iv = (ImageView) v;
                iv.setImageResource(R.drawable.bg_send2);

                try {

                    // API 22 and lower open the SMS app directly, newer ones use the share chooser
                    boolean useShareChooser;
                    try {
                        // SDK_INT 23 or higher gives true; 22 gives false and takes the SMS-app
                        // branch below.
                        useShareChooser = Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
                    } catch (Exception ex) {
                        useShareChooser = true;
                    }

                    if (useShareChooser) {

                        try {
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("text/plain");
                            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "sms");
                            shareIntent.putExtra(Intent.EXTRA_TEXT, items.get(position).getText());

                            context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.share_pop_title_str)));

                            // The sended flag is written only after startActivity returns without
                            // throwing; if it throws, the update is skipped.
                            SQLiteDatabase db = AppDatabase.getDatabase(context);
                            db.execSQL(" update mysms set sended = +1  where _id=" + items.get(position).getId() + "  ");
                        } catch (Exception ex) {
                        }
                    } else {
                        try {
                            Uri uri = Uri.parse("sms:");
                            Intent smsIntent = new Intent(Intent.ACTION_VIEW, uri);
                            smsIntent.getAction();
                            // setDataAndType sets the data and type together, keeping the sms: URI
                            // while adding the MIME type; sms_body carries the message text.
                            smsIntent.setDataAndType(uri, "vnd.android-dir/mms-sms");
                            smsIntent.putExtra("sms_body", items.get(position).getText());
                            context.startActivity(smsIntent);

                            SQLiteDatabase db = AppDatabase.getDatabase(context);
                            db.execSQL(" update mysms set sended = +1  where _id=" + items.get(position).getId() + "  ");
                        } catch (Exception ex) {
                        }
                    }

                }

                catch (Exception ex) {}

            }
        });

        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView iv = (ImageView) v;
                iv.setImageResource(R.drawable.bg_share2);

                try {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "sms");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, items.get(position).getText());

                    context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.share_pop_title_str)));

                    // As with send, the shared flag is written only after the chooser starts
                    // without an exception.
                    SQLiteDatabase db = AppDatabase.getDatabase(context);
                    db.execSQL(" update mysms set shared = +1  where _id=" + items.get(position).getId() + "  ");
                }

                catch (Exception ex ) {}

            }
        });

        return row;
    }
}
