/*
 * Drives a RecyclerView over MessageDetail entries. setMessages copies a list into the adapter's
 * own list, getItemViewType marks message entries as 0 and all others as 1, and only type 0 rows
 * are bound. Each bound MessageViewHolder shows the text, sets action icons from the entry's flags
 * and wires five buttons that copy, share, send, favorite or delete. Besides updating the mysms
 * table through AppDatabase, most handlers also set the matching flag on the in-memory entry. All
 * five then call the EventListener.
 */
package app.sms;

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
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.market.AppDatabase;
import app.market.ArabicTextShaper;
import app.market.EventListener;
import app.market.Limits;
import app.market.ToastHelper;

import com.sms.alllove.R;

import java.util.ArrayList;
import java.util.List;

/**
 * SmsRecyclerAdapter.
 * Sets up RecyclerView and bind data.
 */
class SmsRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private final Context context                 ;
  /**
   * Owned by the adapter and never reassigned; setMessages refills it, so the caller's list is not
   * kept.
   */
  private final List<MessageDetail> messages    ;
  private final LayoutInflater inflater         ;
  private final EventListener listener          ;
  /**
   * Read on every bind for the fontsize entry.
   */
  SharedPreferences prefs ;


  /**
   * listener may be null; each click handler checks it before calling.
   */
  SmsRecyclerAdapter(Context context,EventListener listener) {
    this.context = context;
    this.inflater = LayoutInflater.from(context);
    this.messages = new ArrayList<>();
    this.prefs = context.getSharedPreferences(
            context.getString(R.string.pref_settings), Context.MODE_PRIVATE);
    this.listener = listener;
  }

  @Override
  public int getItemCount() {
    return messages==null? 0 : messages.size();
  }

  @Override
  public int getItemViewType(int position) {
    // ITEM maps to 0; AD and any other type map to 1, so an entry with another ItemType is treated
    // like an ad.
    if (messages.get(position).type == ItemType.ITEM) {
      return 0;
    } else if (messages.get(position).type == ItemType.AD) {
      return 1;
    }
    else  return 1;
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,
                               int position) {
    // Rows of type 1 are never bound, and holders are pooled by view type, so those rows keep the
    // inflated layout's contents.
    if (getItemViewType(position) == 0) {
      ((MessageViewHolder) holder).bind(position);

    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(
      @NonNull ViewGroup parent, int viewType) {
    // viewType is ignored, so ad rows get the same list_row_sms layout and holder class as message
    // rows.
    return new MessageViewHolder(
        inflater.inflate(R.layout.list_row_sms, parent, false));
  }

  /**
   * Clears and then copies, so later changes to the caller's list are not seen. A null argument
   * throws from addAll after the old entries are already cleared. notifyDataSetChanged makes every
   * visible row rebind.
   */
  void setMessages(List<MessageDetail> messages) {
    this.messages.clear();
    this.messages.addAll(messages);
    this.notifyDataSetChanged();
  }



  /**
   * MessageViewHolder.
   * Displays a message's text and its action buttons.
   */
  public class MessageViewHolder extends RecyclerView.ViewHolder
      implements View.OnClickListener {

      /**
       * Set from the bound entry's id in bind.
       */
      int messageId = 0;
      int state = 0;
      AppCompatTextView textView ;
      ImageView copyButton ;
      ImageView deleteButton ;
      ImageView favoriteButton ;
      ImageView sendButton ;
      ImageView shareButton ;


    MessageViewHolder(View v) {
      super(v);

      textView = v.findViewById(androidx.core.R.id.title);
      copyButton = v.findViewById(R.id.image_1);
      deleteButton = v.findViewById(R.id.image_3);
      favoriteButton = v.findViewById(R.id.image_4);
      sendButton = v.findViewById(R.id.image_5);
      shareButton = v.findViewById(R.id.image_6);


    }

    /**
     * Runs on every bind, so size, typeface, text, icons and listeners are all reset for the entry
     * at position. Each listener captures that position and indexes messages with it when clicked.
     */
    void bind(int position) {
      messageId = messages.get(position).id;
        // Text size comes from the "fontsize" preference, with Limits.defaultFontSize as the
        // default when none is stored.
        textView.setTextSize(prefs.getInt("fontsize",Limits.defaultFontSize));
        textView.setTypeface(ArabicTextShaper.getFont(context));
        // Unlike the ListView adapter, this sets the text as stored, without
        // ArabicTextShaper.shapeArabic.
        textView.setText(messages.get(position).getText());

        copyButton.setImageResource(R.drawable.bg_copy);

        if (messages.get(position).getShared()==1)
            shareButton.setImageResource(R.drawable.bg_share2);
        else
            shareButton.setImageResource(R.drawable.bg_share);

        if (messages.get(position).getSended()==1)
            sendButton.setImageResource(R.drawable.bg_send2);
        else
            sendButton.setImageResource(R.drawable.bg_send);

        if (messages.get(position).getLiked()==1)
            favoriteButton.setImageResource(R.drawable.bg_favorite2);
        else
            favoriteButton.setImageResource(R.drawable.bg_favorite);

        if (messages.get(position).getDeleted()==1)
            deleteButton.setImageResource(R.drawable.bg_delete2);
        else
            deleteButton.setImageResource(R.drawable.bg_delete);


      shareButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            ImageView iv = (ImageView) v;
            iv.setImageResource(R.drawable.bg_share2);


              try {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "sms");
                shareIntent.putExtra(Intent.EXTRA_TEXT, messages.get(position).getText() );

                // The chooser is a new Intent, so it gets its own FLAG_ACTIVITY_NEW_TASK here,
                // which is needed to start it from a context that is not an Activity.
                context.startActivity(  Intent.createChooser(shareIntent, context.getString(R.string.share_pop_title_str))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)  );

                SQLiteDatabase db = AppDatabase.getDatabase(context);
                // = +1 is unary plus, so shared becomes 1 however many times the button is
                // clicked.
                db.execSQL(" update mysms set shared = +1  where _id="+ messages.get(position).getId() + "  ");
              }
              catch (Exception ex) {  }
              // In its own try, so the entry's flag is set even when the intent or the update
              // failed; the next bind then draws bg_share2.
              try {
                  messages.get(position).setShared(1);
              }
              catch (Exception ex) {
              }
            // Called after every click, whatever happened above, with the same fixed arguments in
            // each handler.
            if (listener != null) {
              listener.onEvent(1,
                      1,
                      1,
                      "");
            }

          }

      });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ImageView iv = (ImageView) v;
                iv.setImageResource(R.drawable.bg_send2);

                try {

                    // API 22 and lower open the SMS app directly, newer ones use the share chooser
                    boolean useShareChooser;
                    try {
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
                            shareIntent.putExtra(Intent.EXTRA_TEXT, messages.get(position).getText());

                            context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.share_pop_title_str))
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

                            SQLiteDatabase db = AppDatabase.getDatabase(context);
                            // Written only if startActivity returned normally.
                            db.execSQL(" update mysms set sended = +1  where _id=" + messages.get(position).getId() + "  ");
                        } catch (Exception ex) {
                        }
                    } else {
                        try {
                            Uri uri = Uri.parse("sms:");
                            Intent smsIntent = new Intent(Intent.ACTION_VIEW, uri);
                            smsIntent.getAction();
                            smsIntent.setDataAndType(uri, "vnd.android-dir/mms-sms");
                            smsIntent.putExtra("sms_body", messages.get(position).getText());
                            // NEW_TASK is added here as well, because this branch also starts an
                            // activity from the adapter's context.
                            context.startActivity(smsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

                            SQLiteDatabase db = AppDatabase.getDatabase(context);
                            db.execSQL(" update mysms set sended = +1  where _id=" + messages.get(position).getId() + "  ");
                        } catch (Exception ex) {
                        }
                    }

            } catch (Exception ex) {
                }
                try {
                    // Set outside the intent's try, so it holds even if no activity was started.
                    messages.get(position).setSended(1);
                }
                catch (Exception ex) {
                }
                    if (listener != null) {
                        listener.onEvent(1,
                                1,
                                1,
                                "");
                    }

            }
        });

        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView iv = (ImageView) v;
                iv.setImageResource(R.drawable.bg_favorite2);
                try {
                SQLiteDatabase db = AppDatabase.getDatabase(context);
                db.execSQL(" update mysms set liked = +1  where _id="+ messages.get(position).getId() + "  ");

                ToastHelper.showToastWithDuration(context,R.string.toast_fav, R.drawable.bg_favorite);
                    // Unlike in the other handlers, the liked flag shares the try with the update
                    // and the toast, so it stays unset if either throws.
                    messages.get(position).setLiked(1);
              }
              catch (Exception ex) {}
                if (listener != null) {
                    listener.onEvent(1,
                            1,
                            1,
                            "");
                }
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView iv = (ImageView) v;
                iv.setImageResource(R.drawable.bg_delete2);
                try {
                    SQLiteDatabase db = AppDatabase.getDatabase(context);
                    // Deleting only sets the deleted column to 1. The entry stays in messages, and
                    // its row stays visible until setMessages gets a new list.
                    db.execSQL(" update mysms set deleted = +1  where _id=" + messages.get(position).getId() + "  ");
                ToastHelper.showToastWithOffset(context,R.string.toast_del, R.drawable.bg_delete);

                }
                catch (Exception ex) {}
                try {
                    messages.get(position).setDeleted(1);
                }
                catch (Exception ex) {
                }
                if (listener != null) {
                    listener.onEvent(1,
                            1,
                            1,
                            "");
                }

            }
        });

        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView iv = (ImageView) v;
                // Copy changes no flag, so the next bind redraws bg_copy; the clip's label is the
                // fixed text label.
                iv.setImageResource(R.drawable.bg_copy2);
                try {
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("label", messages.get(position).getText());
                clipboard.setPrimaryClip(clip);
                ToastHelper.showToastWithDuration(context,R.string.toast_cop, R.drawable.bg_copy);

                }
                catch (Exception ex ){

                }
                if (listener != null) {
                    listener.onEvent(1,
                            1,
                            1,
                            "");
                }
            }
        });


    }

    @Override
    public void onClick(View view) {
    }
  }
}
