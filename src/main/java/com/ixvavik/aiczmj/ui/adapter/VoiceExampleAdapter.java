/*
 * Lists example texts, each with a play button for its audio clip, and keeps at most one row in
 * the playing state. playingPosition holds the playing row, or -1 when nothing plays. Tapping that
 * row's button stops playback. Tapping another row's button stops what was playing and starts the
 * new clip through AudioPlayer's static calls. Each change calls notifyDataSetChanged, so getView
 * redraws every row's icon from playingPosition. Rows appear only after setExampleList, since the
 * count is 0 while the list is null.
 */
package com.ixvavik.aiczmj.ui.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.gravity.android.aop.GravityEngineAutoTrackHelper;

import com.ixvavik.aiczmj.R;
import com.ixvavik.aiczmj.aidraw.AudioPlayer;
import com.ixvavik.aiczmj.network.bean.ExampleBean;

import java.util.List;

public class VoiceExampleAdapter extends BaseAdapter {

    Context context;
    List<ExampleBean> exampleList;
    /**
     * -1 means no row is playing. Any other value is the index whose icon shows pause.
     */
    public int playingPosition = -1;



    public VoiceExampleAdapter(Context context){
        this.context = context;
    }

    public void setExampleList(List<ExampleBean> list){
        this.exampleList = list;
    }

    @Override
    public int getCount() {
        return exampleList == null ? 0 : exampleList.size();
    }

    @Override
    public Object getItem(int position) {
        return exampleList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Row views are recycled. A row is inflated and its holder stored as the tag only when no
        // view is passed in; otherwise the stored holder is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_voice_example, null);
            holder = new ViewHolder();
            holder.playIcon = convertView.findViewById(R.id.m_play_iv);
            holder.contentText = convertView.findViewById(R.id.m_content_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.contentText.setText(exampleList.get(position).content);


        // The icon is set on every bind, since a recycled row may still show the other icon.
        if(playingPosition == position){
            holder.playIcon.setImageResource(R.mipmap.icon_pause_blue);
        }else{
            holder.playIcon.setImageResource(R.mipmap.icon_play_blue);
        }


        ViewHolder clickHolder = holder;
        holder.playIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tapping the playing row stops it. For example, with row 2 playing, tapping row 2
                // releases the player and sets playingPosition to -1.
                if(playingPosition == position){
                    //正在播放
                    AudioPlayer.release();
                    playingPosition = -1;

                }else{
                    // Released first, so a clip already playing stops before the new one. Tapping
                    // row 3 while row 1 plays leaves only row 3 in the pause state after the
                    // redraw.
                    AudioPlayer.release();
                    playingPosition = position;
                    AudioPlayer.prepareAndPlay(exampleList.get(playingPosition).exampleUrl, new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mediaPlayer) {
                            // Playback starts only once preparation finishes.
                            mediaPlayer.start();
                        }
                    }, new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            // On completion the row returns to idle and the player is released.
                            // notifyDataSetChanged then redraws all rows from playingPosition.
                            clickHolder.playIcon.setImageResource(R.mipmap.icon_play_blue);
                            playingPosition = -1;
                            AudioPlayer.release();
                            notifyDataSetChanged();
                        }
                    });
                }
                // Redraws right away, so the icons switch on the tap before the clip is ready.
                notifyDataSetChanged();

                GravityEngineAutoTrackHelper.trackViewOnClick(v, "");
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        ImageView playIcon;
        TextView contentText;
    }

    /**
     * Resets to the idle state for callers outside the list, using the same steps as tapping the
     * playing row.
     */
    public void stopPlayback(){
        playingPosition = -1;
        AudioPlayer.release();
        notifyDataSetChanged();
    }
}
