package com.ralrotro.idohome.Adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrotro.idohome.MyApplication;
import com.ralrotro.idohome.R;
import com.alnedex.se.model.FlowNewsinfo;
import com.alnedex.se.model.multimedia.Imgs;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import unnamed.ViewHolder;

/**
 * Containing FlowNewsinfo list and implementing BaseAdapter.
 */

public class NewsAdapter extends BaseAdapter {
    /**
     * Backing list that getCount, getItem and getView read. It is never null, because the
     * constructor and notify only ever assign a non-null list.
     */
    private List<FlowNewsinfo> newsList;
    private LayoutInflater inflater;
    /**
     * Application context used only by formatTime for its strings, so it does not depend on the
     * constructor's context.
     */
    private Context context = MyApplication.getAppContext();
    /**
     * A null list is replaced with an empty ArrayList, so the adapter starts with zero rows
     * instead of throwing.
     */
    public NewsAdapter(Context context, List<FlowNewsinfo> newsList){
        if(newsList == null){
            this.newsList = new ArrayList<>();
        }
        else{
            this.newsList = newsList;
        }
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount(){
        return newsList.size();
    }

    @Override
    public Object getItem(int position){
        return newsList.get(position);
    }

    @Override
    public long getItemId(int position){
        // The row id is just the position, so ids are not stable across notify calls that reorder
        // or replace the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A view created here is tagged with its holder. A recycled convertView is expected to
        // carry that tag already.
        ViewHolder holder = null;
        FlowNewsinfo newsinfo = newsList.get(position);

        //判断convertView是否已经存在缓存，如果不存在ViewHolder为空
        if(convertView == null) {
            // The view is inflated with a null parent, so the layout params from the root of the
            // item layout are not applied.
            convertView = inflater.inflate(R.layout.new_list_item, null);

            holder = new ViewHolder(null);
            holder.iconView = convertView.findViewById(R.id.news_icon);
            holder.titleText = convertView.findViewById(R.id.news_title);
            holder.srcText = convertView.findViewById(R.id.news_srcText);
            holder.timeText = convertView.findViewById(R.id.news_timeText);
            holder.subText = convertView.findViewById(R.id.news_sub);
            holder.favoriteText = convertView.findViewById(R.id.news_favorite);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        if(null != newsinfo){
            convertView.setVisibility(View.VISIBLE);
            newsinfo.getId();
            holder.titleText.setText(newsinfo.getTitle());
            holder.srcText.setText(newsinfo.getSrc());
            holder.subText.setText(newsinfo.getChannel());
            holder.favoriteText.setText(" /\u2764\ufe0f"+String.valueOf(newsinfo.getFavorite()));
            holder.timeText.setText(formatTime(newsinfo.getTm()));
            Imgs im = newsinfo.getImgs();
            // The "wifi_only" preference defaults to false, so images load on any network until
            // the user turns it on.
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
            boolean isWifiOnly = preferences.getBoolean("wifi_only", false);
            //wifi-only and in mobile network image not loading !!!
            if(MyApplication.isWifiNetwork() || !isWifiOnly) {
                // The remote image is asked for at 100x100 and also cropped and resized to 100x100
                // locally. The placeholder shows while it loads.
                Picasso.with(convertView.getContext()).load(im.getUrl() + "&width=100&height=100").centerCrop().resize(100, 100).placeholder(R.drawable.news_icon).into(holder.iconView);
            }
            else{
                // The local icon is loaded through Picasso too, so any remote request still
                // pending for this recycled ImageView is replaced.
                Picasso.with(convertView.getContext()).load(R.drawable.news_icon).centerCrop().resize(100, 100).into(holder.iconView);
            }
        }
        else{
            // A null entry hides its row; a row recycled for an entry is shown again above.
            convertView.setVisibility(View.GONE);
        }
        return convertView;}

    /**
     * The argument is in seconds, not milliseconds: it is multiplied by 1000 before being
     * subtracted from the current time in ms. Only the largest non-zero unit is shown. For
     * example, 3700 s ago gives elapsed = 3,700,000 ms, days = 0 and hour = 1, so the result is "1"
     * followed by the hours string.
     */
    private String formatTime(long seconds){
        long dayMillis = 86400000;
        long hourMillis = 3600000;
        long minuteMillis = 60000;

        long elapsed = System.currentTimeMillis() - seconds * 1000;
        long days = elapsed / dayMillis;
        long hour = elapsed % dayMillis / hourMillis;
        long minute = elapsed % hourMillis / minuteMillis;
        long second = elapsed % minuteMillis / 1000;

        if(days != 0L) {
            return days + context.getString(R.string.days);
        } else if(hour != 0L) {
            return hour + context.getString(R.string.hours);
        } else if(minute != 0L) {
            return minute + context.getString(R.string.minutes);
        } else {
            return second != 0L?second + context.getString(R.string.seconds):context.getString(R.string.just_now);
        }
    }

    /**
     * A null list is ignored. When append is true the items are appended. Otherwise the caller's
     * list becomes the backing list itself, so later appends also change the caller's list.
     */
    public void notify(List<FlowNewsinfo> items, boolean append) {
        if(items != null) {
            if(append) {
                newsList.addAll(newsList.size(), items);
            } else {
                newsList = items;
            }
            notifyDataSetChanged();
        }
    }

}
