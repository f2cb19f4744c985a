/*
 * Shows SystemMsgData items in system_messge_item rows by writing each item's text into one
 * TextView. The holder finds that view once, and each bind only sets the text.
 */
package com.fenravan.an.gold.mutil;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenravan.an.gold.R;

import me.drakeet.multitype.ItemViewBinder;

public class SystemMsgDataBind extends ItemViewBinder<SystemMsgData, SystemMsgDataBind.ViewHodler> {

    public SystemMsgDataBind() {
    }

    @NonNull
    @Override
    protected ViewHodler onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup viewGroup) {
        View view = inflater.inflate(R.layout.system_messge_item, viewGroup, false);
        return new ViewHodler(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHodler viewHodler, @NonNull SystemMsgData s) {
        // The text is set on every bind, so a reused row never keeps its earlier message; a null
        // content shows an empty view.
        viewHodler.textView.setText(s.getStringContent());
    }

    public class ViewHodler extends RecyclerView.ViewHolder {
        TextView textView;

        public ViewHodler(View itemView) {
            super(itemView);
            // text_content is looked up once per row view, not on every bind.
            this.textView = itemView.findViewById(R.id.text_content);
        }
    }
}
