package com.zalvador.dyg.musica;

import com.zalvador.dyg.musica.Model.Music;

import java.io.File;
import java.util.ArrayList;

//Class to fetch list of tracks in Saved music directory
public class SongsManager {
    // constructor
    public SongsManager(){

    }

    // A method which returns list of tracks in Saved music directory
    public ArrayList<Music> getPlayList(String rootPath){
        ArrayList<Music> fileList = new ArrayList<Music>();

        try{

            File rootFolder = new File(rootPath);
            // A missing folder gives null here, and the loop then throws into the catch, which
            // returns null.
            File[] files = rootFolder.listFiles(); //null if the directory doesn't exist, handled by the catch below

            for(File file : files){
                if(file.isDirectory()){
                    // Each subfolder is scanned twice, once for the null check and once to add its
                    // tracks.
                    if(getPlayList(file.getAbsolutePath()) != null){
                        fileList.addAll(getPlayList(file.getAbsolutePath()));
                    }else{
                        // An unreadable subfolder is skipped, and the scan goes on with the files
                        // after it in this folder.
                        continue;
                    }
                }
                else if(file.getName().endsWith(".mp3")) {
                    Music song = new Music();
                    // The stored name keeps the ".mp3" ending, and the file path goes into the
                    // listen link.
                    song.setSingername(file.getName());
                    song.setListenLink(file.getAbsolutePath());
                    fileList.add(song);
                }
            }
            return fileList;
        }catch(Exception e){

            return null;
        }
    }
}
