/*
 * Holds the scanned rows of the four categories in LiveData inside a ViewModel, so they survive
 * configuration changes. Each LiveData is created on first access, by its getter or its setter, so
 * observers can attach before any data arrives. The setters refill the list already held, keeping
 * one list instance per category, and then republish it.
 */
package com.velvatra.files.explorer.boost.clean.module.bigfiles.presenter;

import androidx.annotation.MainThread;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.velvatra.files.explorer.boost.clean.module.bigfiles.entity.FileItem;

import java.util.ArrayList;
import java.util.List;

public class BigFileViewModel extends ViewModel {

    private MutableLiveData<List<FileItem>> pictures;
    private  MutableLiveData<List<FileItem>> videos;
    private  MutableLiveData<List<FileItem>> music;
    private  MutableLiveData<List<FileItem>> docs;

    /**
     * Created lazily, and the same instance is returned on every later call, so observers stay
     * attached to it; the other three getters follow the same pattern.
     */
    public LiveData<List<FileItem>> getPictures() {
        if(pictures==null){
            pictures=new MutableLiveData<>();
        }
        return pictures;
    }

    public LiveData<List<FileItem>> getVideos() {
        if(videos==null){
            videos=new MutableLiveData<>();
        }
        return videos;
    }

    public LiveData<List<FileItem>> getMusic() {
        if(music==null){
            music=new MutableLiveData<>();
        }
        return music;
    }

    public LiveData<List<FileItem>> getDocs() {
        if(docs==null){
            docs=new MutableLiveData<>();
        }
        return docs;
    }

    /**
     * setValue must run on the main thread. The held list is cleared and refilled in place, so
     * anyone keeping the earlier value sees the new contents too. Passing the held list itself
     * leaves it empty, because clear runs before addAll. A null argument throws from addAll.
     */
    @MainThread
    public void setPictures(List<FileItem> list) {
        if(pictures==null){
            pictures=new MutableLiveData<>();
        }
        List<FileItem> data=pictures.getValue();
        if(data==null){
            data=new ArrayList<>();
        }
        data.clear();
        data.addAll(list);
        // Publishing the same reference still notifies observers, because setValue dispatches
        // without comparing values.
        this.pictures.setValue(data);
    }
    @MainThread
    public void setVideos(List<FileItem> list) {
        if(videos==null){
            videos=new MutableLiveData<>();
        }
        List<FileItem> data=videos.getValue();
        if(data==null){
            data=new ArrayList<>();
        }
        data.clear();
        data.addAll(list);
        videos.setValue(data);
    }
    @MainThread
    public void setMusic(List<FileItem> list) {
        if(music==null){
            music=new MutableLiveData<>();
        }
        List<FileItem> data=music.getValue();
        if(data==null){
            data=new ArrayList<>();
        }
        data.clear();
        data.addAll(list);
        music.setValue(data);
    }
    @MainThread
    public void setDocs(List<FileItem> list) {
        if(docs==null){
            docs=new MutableLiveData<>();
        }
        List<FileItem> data=docs.getValue();
        if(data==null){
            data=new ArrayList<>();
        }
        data.clear();
        data.addAll(list);
        docs.setValue(data);
    }
}
