/*
 * Creates the two playlist view models for a ViewModelProvider, giving each the activity's
 * Application. VideoPlaylistViewModel also gets the newsStories list passed in here. Any other
 * class throws IllegalArgumentException.
 */
package com.ralvotor.whitelabel.other.utilities

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.ralvotor.whitelabel.entity.FabricationModel
import com.ralvotor.whitelabel.mvvm.playlist.PlaylistViewModel
import com.ralvotor.whitelabel.mvvm.videoplaylist.VideoPlaylistViewModel
import java.util.ArrayList

class ViewModelFactory constructor(
        private val activity: AppCompatActivity,
        private val newsStories: ArrayList<FabricationModel>
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also matches a requested superclass. Because VideoPlaylistViewModel is
        // tested first, asking for plain ViewModel returns a VideoPlaylistViewModel.
        if (modelClass.isAssignableFrom(VideoPlaylistViewModel::class.java)) {
            return VideoPlaylistViewModel(activity.application,newsStories) as T
        }
        else if (modelClass.isAssignableFrom(PlaylistViewModel::class.java)) {
            return PlaylistViewModel(activity.application) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
