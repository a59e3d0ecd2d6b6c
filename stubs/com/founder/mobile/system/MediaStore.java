/*
 * Small working replacement for com.founder.mobile.system.MediaStore of the maker's library (no
 * registry serves it): a copy-like facade of android.provider.MediaStore that hands on to the
 * framework for the members its callers use.
 */
package com.founder.mobile.system;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

public final class MediaStore {

	public static final class Images {

		public static final class Media {
			public static final Uri EXTERNAL_CONTENT_URI = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		}

		public static final class Thumbnails {
			/** Thumbnail of kind (MINI_KIND or MICRO_KIND) of the image with this id, or null. */
			public static Bitmap getThumbnail(ContentResolver cr, long origId, int kind, BitmapFactory.Options options) {
				return android.provider.MediaStore.Images.Thumbnails.getThumbnail(cr, origId, kind, options);
			}
		}
	}
}
