/*
 * Row holder for a text message block. It shows the block's "txt" value, and a tap saves that text
 * under SharedPrefUtils.autoReplyText, shows a toast and, when the ContextHelper context is a
 * MainActivity, calls its updateCurrentMessage(true).
 */
package com.elnodex.activities.models;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elnodex.activities.ContextHelper;
import com.elnodex.activities.MainActivity;
import com.elnodex.activities.R;
import com.elnodex.activities.SharedPrefUtils;

import org.json.JSONObject;

public class MessageStringViewHolder extends RecyclerView.ViewHolder {

    TextView messageText;
    String textMsg;

    public MessageStringViewHolder(@NonNull View itemView) {
        super(itemView);
        messageText = itemView.findViewById(R.id.msgText);

    }


    /**
     * Each bind replaces textMsg and the click listener, so a recycled holder always saves the
     * text of the block it last showed; a missing "txt" gives an empty string.
     */
    public void onBind(JSONObject object) {
        textMsg = object.optString("txt");
        messageText.setText(textMsg);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPrefUtils.INSTANCE.putString(SharedPrefUtils.autoReplyText,textMsg);
                Toast.makeText(itemView.getContext(), "Auto reply messages is updated", Toast.LENGTH_LONG).show();
                // With any other context type the toast still shows but nothing is refreshed.
                if (ContextHelper.Companion.getContext() instanceof MainActivity){
                    ((MainActivity)ContextHelper.Companion.getContext()).updateCurrentMessage(true);
                }
            }
        });
    }
}
