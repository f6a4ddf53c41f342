/*
 * Builds the video playlist and playlist view models through ViewModelFactory from three
 * photo-story rows, one of them an ad row, and observes their LiveData on the activity. The first
 * observer waits for a list of exactly two videos, so the row with postType bannerAds must have
 * been left out; the second waits for a single playlist and checks its name.
 */
package com.ralvotor.whitelabel.mvvm.videoplaylist;

import static org.junit.Assert.assertEquals;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.ralvotor.whitelabel.TestSupport;
import com.ralvotor.whitelabel.dao.PlaylistVideos;
import com.ralvotor.whitelabel.entity.FabricationModel;
import com.ralvotor.whitelabel.entity.VideoPlaylists;
import com.ralvotor.whitelabel.mvvm.playlist.PlaylistViewModel;
import com.ralvotor.whitelabel.other.utilities.ViewModelFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The photo stories' videos kept as a playlist, through the app's ViewModelFactory.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlaylistViewModelTest {

    @Test
    public void thePhotoStoriesVideosAreStoredAsAPlaylistWithoutTheAdRows() {
        // setupActivity brings the activity to resumed, so observers registered with it are active
        // and receive values.
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        ArrayList<FabricationModel> stories = new ArrayList<>();
        stories.add(new FabricationModel("201", "c1", "Monsoon in one minute", System.getProperty("publisher.api.base") + "media/clip.mp4", "2024-06-10 10:00:00", "s1"));
        // Only its postType sets this row apart from a blank story, so that value alone has to
        // keep it out of the playlist.
        FabricationModel ad = new FabricationModel("", "", "", "", "", "");
        ad.postType = "bannerAds";
        stories.add(ad);
        stories.add(new FabricationModel("202", "c2", "The cricket final's last over", "https://cdn.dainikprabhat.example/fab/202.mp4", "2024-06-09 21:00:00", "s2"));

        // Both view models come from the same provider and factory, so the same story list is
        // behind each.
        ViewModelProvider provider = new ViewModelProvider(activity, new ViewModelFactory(activity, stories));
        // Every emitted list is kept and only the latest is checked, since earlier emissions can
        // hold fewer videos.
        List<List<PlaylistVideos>> videos = new ArrayList<>();
        provider.get(VideoPlaylistViewModel.class).getVideos().observe(activity, videos::add);
        TestSupport.waitFor(() -> !videos.isEmpty() && videos.get(videos.size() - 1).size() == 2);
        List<PlaylistVideos> playlist = videos.get(videos.size() - 1);
        assertEquals("Monsoon in one minute", playlist.get(0).title);
        // Order follows the input: the first video keeps its title and the second has id 202, with
        // the ad row between them dropped.
        assertEquals("202", playlist.get(1).videoId);

        List<List<VideoPlaylists>> playlists = new ArrayList<>();
        provider.get(PlaylistViewModel.class).getPlaylists().observe(activity, playlists::add);
        // The stored videos must show up as exactly one playlist before its name is read.
        TestSupport.waitFor(() -> !playlists.isEmpty() && playlists.get(playlists.size() - 1).size() == 1);
        assertEquals("Photo Stories", playlists.get(playlists.size() - 1).get(0).name);
    }
}
