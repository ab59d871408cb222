/*
 * Binds a list of MessageItem rows to an inflated row layout, each row showing the shaped message
 * text and five icon buttons for copy, delete, favorite, send and share. getView inflates a row or
 * reuses a recycled one, caches its child views in a ViewHolder, then picks each icon from the
 * item's flag fields and attaches the click handlers. The delete, favorite, send and share
 * handlers write a flag into the mysms table through AppDatabase, keyed by the item's id. Every
 * handler then notifies the optional EventListener. The constructor keeps the caller's ArrayList
 * itself, so the adapter and its caller share one list.
 */
package app.sms;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sms.alllove.R;

import java.util.ArrayList;

import app.market.AppDatabase;
import app.market.ArabicTextShaper;
import app.market.EventListener;
import app.market.Limits;
import app.market.ToastHelper;

class MessageAdapter extends ArrayAdapter<MessageItem> {
    /**
     * Replaced by the caller's list in the constructor; getView and every click handler index it
     * by position.
     */
    ArrayList<MessageItem> messages = new ArrayList<MessageItem>();
    int layoutId;
    Context context;
    SharedPreferences prefs;
    /**
     * May be null; each click handler checks it before calling onEvent.
     */
    private final EventListener listener;

    /**
     * Stored as the row view's tag, so a recycled row gets its child views back without calling
     * findViewById again.
     */
    static class ViewHolder {

        TextView textView;
        ImageView shareButton, sendButton, favoriteButton, deleteButton, copyButton;

    }

    MessageAdapter(Context context, int resource, ArrayList<MessageItem> items, EventListener eventListener) {
        super(context, resource, items);
        layoutId = resource;
        this.context = context;
        // The preferences file name comes from a string resource; getView reads the fontsize key
        // from it.
        prefs = context.getSharedPreferences(context.getString(R.string.pref_settings), Context.MODE_PRIVATE);
        messages = items;
        listener = eventListener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // We need to get the best view (re-used if possible) and then
        // retrieve its corresponding ViewHolder, which optimizes lookup efficiency
        final ViewHolder holder;
        if (convertView == null) {
            // The cast means the adapter must be built with an Activity context, or this line
            // throws ClassCastException.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            convertView = inflater.inflate(layoutId, parent, false);

            holder = new ViewHolder();
            holder.textView = convertView.findViewById(androidx.core.R.id.title);

            // Size and typeface are set only when a row is first inflated, so a recycled row keeps
            // the font size read when it was created.
            holder.textView.setTextSize(prefs.getInt("fontsize", Limits.defaultFontSize));
            holder.textView.setTypeface(ArabicTextShaper.getFont(context));

            holder.copyButton = convertView.findViewById(R.id.image_1);
            holder.deleteButton = convertView.findViewById(R.id.image_3);
            holder.favoriteButton = convertView.findViewById(R.id.image_4);
            holder.sendButton = convertView.findViewById(R.id.image_5);
            holder.shareButton = convertView.findViewById(R.id.image_6);

            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();

        }

        // Only the displayed text is shaped; share, send and copy all use the raw getText value.
        holder.textView.setText(ArabicTextShaper.shapeArabic(messages.get(position).getText()));

        // Every icon is set again on each bind because a recycled row may still show the pressed
        // icon from a click on another item.
        holder.copyButton.setImageResource(R.drawable.bg_copy);

        // A flag of exactly 1 selects the alternate icon; any other value, such as 0 or 2, shows
        // the normal one.
        if (messages.get(position).getShared() == 1)
            holder.shareButton.setImageResource(R.drawable.bg_share2);
        else
            holder.shareButton.setImageResource(R.drawable.bg_share);

        if (messages.get(position).getSended() == 1)
            holder.sendButton.setImageResource(R.drawable.bg_send2);
        else
            holder.sendButton.setImageResource(R.drawable.bg_send);

        if (messages.get(position).getLiked() == 1)
            holder.favoriteButton.setImageResource(R.drawable.bg_favorite2);
        else
            holder.favoriteButton.setImageResource(R.drawable.bg_favorite);

        if (messages.get(position).getDeleted() == 1)
            holder.deleteButton.setImageResource(R.drawable.bg_delete2);
        else
            holder.deleteButton.setImageResource(R.drawable.bg_delete);

        // Handlers are attached again on each bind so the captured position matches the item this
        // row now shows.
        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ImageView) v).setImageResource(R.drawable.bg_share2);

                try {
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "sms");
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, messages.get(position).getText());
                    context.startActivity(Intent.createChooser(sharingIntent, context.getString(R.string.share_pop_title_str)));

                    // The SQL "+1" is a unary plus, so shared is set to 1 rather than added to; a
                    // row already at 1 stays 1. The MessageItem in messages is not changed, so a
                    // later bind still reads its old flag.
                    AppDatabase.getDatabase(context).execSQL(" update mysms set shared = +1  where _id=" +
                            messages.get(position).getId() + "  ");
                } catch (Exception e) {
                }
                // Sits outside the try, so the listener is told of the click even when starting
                // the intent or the update threw.
                if (listener != null) {
                    listener.onEvent(1, 1, 1, "");
                }


            }
        });


        holder.sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ImageView) v).setImageResource(R.drawable.bg_send2);

                // The share chooser is the fallback only when the platform version cannot be read
                Integer sdk = null;
                try {
                    sdk = Build.VERSION.SDK_INT;
                } catch (Exception e) {
                }

                try {
                    if (sdk == null) {
                        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                        sharingIntent.setType("text/plain");
                        sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "sms");
                        sharingIntent.putExtra(Intent.EXTRA_TEXT, messages.get(position).getText()
                        );

                        context.startActivity(Intent.createChooser(sharingIntent, context.getString(R.string.share_pop_title_str)));

                        AppDatabase.getDatabase(context).execSQL(" update mysms set sended = +1  where _id=" +
                                messages.get(position).getId() + "  ");

                    } else if (sdk <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                        // API 22 and lower open the messaging app directly, with the text filled
                        // in through the sms_body extra.
                        Uri uri = Uri.parse("sms:");
                        Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
                        sendIntent.getAction();

                        // Replaces the data given to the constructor with the same uri and adds
                        // the mms-sms type.
                        sendIntent.setDataAndType(uri, "vnd.android-dir/mms-sms");

                        sendIntent.putExtra("sms_body", messages.get(position).getText());

                        context.startActivity(sendIntent);

                        AppDatabase.getDatabase(context).execSQL(" update mysms set sended = +1  where _id=" +
                                messages.get(position).getId() + "  ");

                    } else {
                        // API 23 and up take the same share-chooser path as the fallback.
                        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                        sharingIntent.setType("text/plain");
                        sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "sms");
                        sharingIntent.putExtra(Intent.EXTRA_TEXT, messages.get(position).getText()
                        );

                        context.startActivity(Intent.createChooser(sharingIntent, context.getString(R.string.share_pop_title_str)));

                        AppDatabase.getDatabase(context).execSQL(" update mysms set sended = +1  where _id=" +
                                messages.get(position).getId() + "  ");

                    }

                } catch (Exception e) {
                }
                if (listener != null) {
                    listener.onEvent(1, 1, 1, "");
                }

            }
        });

        holder.favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ImageView) v).setImageResource(R.drawable.bg_favorite2);

                try {
                    // Sets liked to 1 for this id; the toast shows only if the update did not
                    // throw.
                    AppDatabase.getDatabase(context).execSQL(" update mysms set liked = +1  where _id=" +
                            messages.get(position).getId() + "  ");

                    ToastHelper.showToastWithDuration(context, R.string.toast_fav, R.drawable.bg_favorite);
                } catch (Exception e) {
                }
                if (listener != null) {
                    listener.onEvent(1, 1, 1, "");
                }

            }
        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ImageView) v).setImageResource(R.drawable.bg_delete2);

                try {
                    // Only flags the row as deleted; the item stays in messages and on screen
                    // until the list is rebuilt elsewhere.
                    AppDatabase.getDatabase(context).execSQL(" update mysms set deleted = +1  where _id=" +
                            messages.get(position).getId() + "  ");
                    ToastHelper.showToastWithOffset(context, R.string.toast_del, R.drawable.bg_delete);


                } catch (Exception e) {
                }

                if (listener != null) {
                    listener.onEvent(1, 1, 1, "");
                }



            }
        });

        holder.copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ImageView) v).setImageResource(R.drawable.bg_copy2);

                try {

                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

                    // Copying touches only the clipboard and writes nothing to the database.
                    ClipData clip = ClipData.newPlainText("label", messages.get(position).getText());
                    clipboard.setPrimaryClip(clip);

                    ToastHelper.showToastWithDuration(context, R.string.toast_cop, R.drawable.bg_copy);

                } catch (Exception e) {
                }

                if (listener != null) {
                    listener.onEvent(1, 1, 1, "");
                }

            }
        });

        return convertView;
    }


}
