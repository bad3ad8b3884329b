/*
 * Two RxJava consumers share this class, and kind chooses between them. Kind 0 is an error handler
 * that only clears a CatalogManager's loading flag. Any other kind takes a video URL for an
 * AddCommentView and posts it as a form-encoded video comment to "social/addcommentvideo". The
 * reply goes to an ImageCommentConsumer on success or to an EventConsumer on error. The request's
 * observer joins the view's CompositeDisposable, so disposing that composite cancels a pending
 * post.
 */
package app.catalog6;

import android.net.Uri;
import android.util.SparseArray;

import app.catalog4.Constants;
import app.comments.ImageCommentConsumer;
import app.newspaper.ui.EventConsumer;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.CatalogManager;
import com.evsanor.pressreader.android.core.net.RestRequest;
import com.evsanor.pressreader.android.reading.seltanix.comments.AddCommentView;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver;

import java.util.Locale;

import video.VideoInfo;
import video.VideoParser;

public final class ActionConsumer implements io.reactivex.rxjava3.functions.Consumer {
	public final int kind;
	public final Object target;

	public ActionConsumer(Object target, int kind) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public void accept(Object p0) {
		switch (kind) {
			case 0: { // onError
				final CatalogManager manager = (CatalogManager) target;
				final Throwable t = (Throwable) p0;
				// The throwable is not inspected; clearing the flag is the whole reaction, which
				// lets a later load start.
				manager.loading = false;
				return;
			}
			default: { // onSuccess
				final AddCommentView view = (AddCommentView) target;
				final String videoUrl = (String) p0;
				// The empty message is sent to the view's handler before the request is built.
				view.handler.sendEmptyMessage(200004);
				final CompositeDisposable disposables = view.disposables;
				final Service service = view.commentsThread.service;
				final SparseArray<String> videoTypes = Constants.videoTypes;
				final VideoInfo videoInfo = VideoParser.parse(videoUrl);
				final String videoMetaType = videoInfo.videoMetaType;
				final String videoId = videoInfo.videoId;
				// Values are percent-encoded before being inserted into a form-urlencoded body.
				final String postData = String.format(Locale.US,
						"videoUrl=%s&videoId=%s&videoMetaType=%s&previewUrl=%s",
						Uri.encode(videoUrl), Uri.encode(videoId), Uri.encode(videoMetaType),
						Uri.encode(videoInfo.previewUrl));

				// Uri.encode keeps each value inside its own field: a value holding "a b&c"
				// becomes "a%20b%26c", so its "&" cannot start an extra form field.
				final RestRequest request = new RestRequest(service, "social/addcommentvideo");
				request.contentType = "application/x-www-form-urlencoded; charset=UTF-8";
				request.body = postData;
				// subscribeOn moves the subscription, and with it the start of the post, onto the
				// Android main thread.
				final Single single = request.post()
						.subscribeOn(AndroidSchedulers.mainThread());

				final Consumer onSuccess = new ImageCommentConsumer(view, videoUrl);
				final Consumer onError = new EventConsumer(view, 3);
				final ConsumerSingleObserver observer = new ConsumerSingleObserver<>(onSuccess, onError);
				single.subscribe(observer);
				disposables.add(observer);
				return;
			}
		}
	}
}
