package com.obvivan.tools.album;

import android.os.AsyncTask;

import com.obvivan.tools.album.adapter.AlbumFolderAdapter;
import com.obvivan.tools.album.loader.AlbumLoader;
import com.obvivan.tools.album.model.Album;

import java.util.List;

/**
 * Loads the albums for AblumFolder. onPreExecute starts the loading view on the UI thread.
 * doInBackground calls AlbumLoader with the application context off the main thread. onPostExecute
 * builds the adapter, binds it to the list and stops the loading view.
 */
class FolderLoadTask extends AsyncTask<Integer, Integer, List<Album>> {
	final AblumFolder folder;

	FolderLoadTask(AblumFolder target) {
		super();
		this.folder = target;
	}

	@Override
	protected List<Album> doInBackground(Integer... params) {
		return AlbumLoader.loadAlbums(folder.getApplicationContext());
	}

	@Override
	protected void onPreExecute() {
		folder.loadingView.start();
	}

	@Override
	protected void onPostExecute(List<Album> result) {
		// The adapter is stored on the activity because FolderItemClickListener reads the tapped
		// album from it.
		folder.adapter = new AlbumFolderAdapter(result,
				folder.getApplicationContext());
		folder.listView.setAdapter(folder.adapter);
		folder.loadingView.stop();
	}
}
