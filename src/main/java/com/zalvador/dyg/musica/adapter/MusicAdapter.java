/*
 * Shows each Music's singer name in a row_layout row and turns taps into playback through fields
 * on MainActivity. onCreateViewHolder inflates a row, and onBindViewHolder fills in the name,
 * colours the current song pink and installs the row and menu listeners. A row tap works only
 * after setOnItemClick has registered a listener. It records the tapped TextView in
 * clickedRowSearch, marks the search list as the playing source and calls playSong with the whole
 * list. The popup menu offers listen, download, add to playlist and share.
 */
package com.zalvador.dyg.musica.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.zalvador.dyg.musica.MainActivity;
import com.zalvador.dyg.musica.Model.Music;
import com.zalvador.dyg.musica.PlayListFragment;
import com.zalvador.dyg.musica.R;
import com.zalvador.dyg.musica.SavedFragment;
import com.zalvador.dyg.musica.SearchListFragment;

import java.util.List;

public class MusicAdapter extends RecyclerView.Adapter<MusicAdapter.ViewHolder> {

    private Context context;
    private List<Music> musicList;
    /**
     * These helper objects are created again on every bind, and the click listeners read these
     * fields when a click happens, so a click uses the instances from the most recent bind of any
     * row.
     */
    MainActivity mainActivity;
    SearchListFragment searchListFragment;
    PlayListFragment playListFragment;
    SavedFragment savedFragment;

    /**
     * Stays null until setOnItemClick is called; while it is null, row taps do nothing, but the
     * popup menu still works.
     */
    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onItemClick(View itemView, int position);
    }

    /**
     * Looks up the name TextView and the menu button once per inflated row, so binding a recycled
     * row does not search the view tree again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        private TextView singername;
        private ImageButton itemMenu;

        public ViewHolder(View itemView) {
            super(itemView);

            singername = itemView.findViewById(R.id.singerNameTV);
            itemMenu = itemView.findViewById(R.id.itemMenu);
        }
    }

    public MusicAdapter(Context context, List<Music> musicList) {
        this.context = context;
        this.musicList = musicList;
    }

    /**
     * The row is inflated with the parent so its layout params apply, but attachToRoot is false
     * because RecyclerView attaches rows itself.
     */
    @Override
    public MusicAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //inflate the layout
        View view =  LayoutInflater.from(parent.getContext()).inflate(R.layout.row_layout,parent,false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MusicAdapter.ViewHolder holder, final int position) {

        final Music music;

        if (musicList != null){
            //Get all the object each element in the
            //arraylist musicList.
            music = musicList.get(position);
        }
        else{
            music = null;
        }
        mainActivity = new MainActivity();
        searchListFragment = new SearchListFragment();
        playListFragment = new PlayListFragment();
        savedFragment = new SavedFragment();

        //Set elements into views
        //song name
        holder.singername.setText(music.getSingername());

        //If the button was clicked set color to pink
        if (mainActivity.clickedRowSearch.size() > 0 && mainActivity.songPos == position && !mainActivity.isPlayList && !mainActivity.isSavedList){
            // A row is pink only when a clicked row is recorded, songPos equals this position and
            // neither the playlist nor the saved list is active; for example, with songPos 3 only
            // the row bound at 3 turns pink. Every other row is reset to black, so recycled views
            // keep no old highlight. From API 23 (M) Context.getColor is used, and
            // Resources.getColor on older versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
                holder.singername.setTextColor(context.getColor(R.color.logo_pink));
            }
            else holder.singername.setTextColor(context.getResources().getColor(R.color.logo_pink));
        }
        else holder.singername.setTextColor(context.getResources().getColor(R.color.black));

        //Button to play the music
        //Check whether the click listener is not equal to null
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The whole tap, including the highlight and playback, is skipped until a listener
                // is registered.
                if (mListener != null){
                    // clickedRowSearch keeps at most one TextView: the old one is turned black,
                    // the list is cleared, and this row's view is added and turned pink, so only
                    // one search row is highlighted through this path.
                    if (mainActivity.clickedRowSearch != null){
                        //Change the former selected song name into black color
                        if (mainActivity.clickedRowSearch.size() > 0){
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
                                mainActivity.clickedRowSearch.get(0).setTextColor(context.getColor(R.color.black));
                            }
                            else mainActivity.clickedRowSearch.get(0).setTextColor(context.getResources().getColor(R.color.black));
                        }

                        //Clear the former recorded clicked song name
                        mainActivity.clickedRowSearch.clear();
                        //add the current clicked song name
                        mainActivity.clickedRowSearch.add(holder.singername);
                        //Change the new song name into pink color
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
                            mainActivity.clickedRowSearch.get(0).setTextColor(context.getColor(R.color.logo_pink));
                        }
                        else mainActivity.clickedRowSearch.get(0).setTextColor(context.getResources().getColor(R.color.logo_pink));
                    }

                    // The listener runs before the MainActivity fields below are updated, so it
                    // still sees the previous song positions and flags.
                    mListener.onItemClick(view,position);
                    mainActivity.isListen = true;

                    // Marks the search list as the source: its index becomes this position, and
                    // the playlist and saved indices are set to -1 so no other list claims the
                    // current song.
                    mainActivity.songPosSearch = position;
                    mainActivity.songPosPlay = -1;
                    mainActivity.songPosSave = -1;

                    mainActivity.listenLink = music.getListenLink();
                    // The playlist and saved flags are cleared before playSong, so playback treats
                    // musicList as the active list; listenLink is already set by then.
                    if(musicList != null ) {
                        mainActivity.show();
                        mainActivity.isPlayList = false;
                        mainActivity.isSavedList = false;
                        mainActivity.playSong(musicList);
                    }
                }
            }
        });

        //item option button
        holder.itemMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This is called before the popup opens and again in each handled menu case.
                mainActivity.show();
                //creating a popup menu
                PopupMenu popup = new PopupMenu(view.getContext(), view);
                //inflating menu from xml resource
                popup.inflate(R.menu.options_menu);
                // The shared options menu has its third item retitled to the add wording for this
                // list.
                popup.getMenu().findItem(R.id.item3).setTitle(R.string.menu_item_3_add);

                //adding click listener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener(){
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // The positions are updated for every menu choice, including unhandled
                        // ones that fall to default.
                        mainActivity.songPosSearch = position;
                        mainActivity.songPosPlay = -1;
                        mainActivity.songPosSave = -1;

                        switch (item.getItemId()) {
                            case R.id.item1:
                                //handle menu1 click
                                //listen
                                mainActivity.show();
                                mainActivity.isListen = true;
                                // The link is read from musicList at this position rather than
                                // from the captured music object.
                                mainActivity.listenLink = musicList.get(position).getListenLink();
                                if (mainActivity.clickedRowSearch != null){
                                    //Change the former selected song name into black color
                                    if (mainActivity.clickedRowSearch.size() > 0){
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
                                            mainActivity.clickedRowSearch.get(0).setTextColor(context.getColor(R.color.black));
                                        }
                                        else mainActivity.clickedRowSearch.get(0).setTextColor(context.getResources().getColor(R.color.black));
                                    }
                                    //Clear the former recorded clicked song name
                                    mainActivity.clickedRowSearch.clear();
                                    //add the current clicked song name
                                    mainActivity.clickedRowSearch.add(holder.singername);
                                    // Both flags are cleared only inside the clickedRowSearch
                                    // check, but playSong below runs either way.
                                    mainActivity.isPlayList = false;
                                    mainActivity.isSavedList = false;
                                    //Change the new song name into pink color
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
                                        mainActivity.clickedRowSearch.get(0).setTextColor(context.getColor(R.color.logo_pink));
                                    }
                                    else mainActivity.clickedRowSearch.get(0).setTextColor(context.getResources().getColor(R.color.logo_pink));
                                }
                                mainActivity.playSong(musicList);
                                break;
                            case R.id.item2:
                                //handle menu2 click
                                //download
                                mainActivity.show();
                                // isPlay is cleared before the download starts; the false argument
                                // to clickDownSong marks this call as coming from the search list
                                // rather than the playlist.
                                mainActivity.isPlay = false;
                                searchListFragment.clickDownSong(position, musicList.get(position).getLink(), false);
                                break;
                            case R.id.item3:
                                //handle menu3 click
                                //add to playlist
                                mainActivity.show();
                                // Copies the four strings of the song at this position, in the
                                // order that matches the Music four-string constructor.
                                playListFragment.addList(context, musicList.get(position).getSingername(),
                                        musicList.get(position).getLink(),
                                        musicList.get(position).getListenLink(), musicList.get(position).getShareLink());
                                break;
                            case R.id.item4:
                                //handle menu4 click
                                //share
                                mainActivity.show();
                                // Sends the share link as plain text through a chooser; both
                                // intents carry FLAG_ACTIVITY_NEW_TASK so startActivity works even
                                // when context is not an Activity.
                                Intent share = new Intent(Intent.ACTION_SEND);
                                share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                share.setType("text/plain");
                                share.putExtra(Intent.EXTRA_TEXT, music.getShareLink());
                                Intent chosenIntent = Intent.createChooser(share, context.getString(R.string.share));
                                chosenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(chosenIntent);
                                break;
                            default:
                                break;
                        }
                        // Returns false for every choice, reporting the click as not consumed.
                        return false;
                    }

                });
                //displaying the popup
                popup.show();
            }
        });
    }

    @Override
    public int getItemCount() {
        // The item count equals the list length, so bind positions run from 0 to size minus 1.
        return musicList.size();
    }

    /**
     * Replaces any earlier listener; passing null turns row taps off again.
     */
    public void setOnItemClick(OnItemClickListener listener){
        mListener = listener;
    }
}
