/*
 * Supplies the home screen with up to five of the most recently added images and videos through
 * LiveData. Each getter starts a coroutine in viewModelScope, so a pending query is cancelled when
 * the ViewModel is cleared.
 */
package com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.home

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zenrevo.cast.casttotv.chromecast.androidtv.smarttv.model.Media
import kotlinx.coroutines.launch

class HomeViewModel(application: Application) : AndroidViewModel(application) {
    val imageList = MutableLiveData<List<Media>>()
    val videoList = MutableLiveData<List<Media>>()

    fun getSuggestImage() {
        viewModelScope.launch {
            val images = FileOperations.queryImagesOnDevice(getApplication<Application>().applicationContext)
            if (images.isNotEmpty()) {
                // The list arrives newest first, so take(5) keeps the five newest. A list of 3
                // items is posted whole.
                imageList.postValue(images.take(5))
            } else {
                // An empty list is still posted, so observers always get an update, even when
                // nothing was found.
                imageList.postValue(mutableListOf())
            }
        }
    }

    fun getSuggestVideo() {
        viewModelScope.launch {
            val videos = FileOperations.queryVideosOnDevice(getApplication<Application>().applicationContext)
            if (videos.isNotEmpty()) {
                // postValue can be called from any thread and hands the value to the main thread.
                // If two posts happen before that, only the latest value is delivered.
                videoList.postValue(videos.take(5))
            } else {
                videoList.postValue(mutableListOf())
            }
        }
    }
}
