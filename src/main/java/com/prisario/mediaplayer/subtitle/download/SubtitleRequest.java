/*
 * Describes a subtitle search for one media item and turns it into lists of parameter maps, one
 * map per requested language. Hash queries carry the file size and content fingerprint, and name
 * queries carry the free-text query. Setters return this so they can be chained, and mediaItem and
 * languages must be set before either query method runs. Parceling keeps the media item, languages
 * and query but drops name. Equality looks only at the media item and query.
 */
package com.prisario.mediaplayer.subtitle.download;

import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.mediaplayer.entity.MediaItem;
import com.lb.country.Language;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.dialog2.ThemeDialog;

public class SubtitleRequest implements Parcelable {

	private MediaItem mediaItem;
	private List languages;
	private String query;
	private String name;

	/**
	 * Returns null, not an empty list, when the file is 153600 bytes (150 KB) or smaller or
	 * hashing fails. With two languages it returns two maps that share the same size and hash.
	 */
	public ArrayList buildHashQueries() {
		File file = new File(this.mediaItem.getPath());
		long length = file.length();
		if (length <= 150 * 1024) {
			return null;
		}
		ArrayList arrayList = new ArrayList();
		// Size is sent as a decimal string, e.g. "1048576" for a 1 MB file.
		String sizeText = String.valueOf(length);
		String hash = SubtitleHasher.computeHash(file);
		if (hash == null) {
			return null;
		}
		// Unchecked cast: every element of languages must be a Language or the loop throws.
		for (Language language : (List<Language>) languages) {
			HashMap hashMap = new HashMap();
			String code = language.getCode();
			hashMap.put("sublanguageid", ThemeDialog.toSubLanguageId(code));
			hashMap.put("moviebytesize", sizeText);
			hashMap.put("moviehash", hash);
			arrayList.add(hashMap);
		}
		return arrayList;
	}

	/**
	 * Never reads the file, so it works for any size; a null query is put in the maps as is.
	 */
	public ArrayList buildNameQueries() {
		ArrayList arrayList = new ArrayList();
		for (Language language : (List<Language>) languages) {
			HashMap hashMap = new HashMap();
			String code = language.getCode();
			hashMap.put("sublanguageid", ThemeDialog.toSubLanguageId(code));
			hashMap.put("query", query);
			arrayList.add(hashMap);
		}
		return arrayList;
	}

	public MediaItem getMediaItem() {
		return mediaItem;
	}

	public String getName() {
		return name;
	}

	public SubtitleRequest setLanguages(List list) {
		this.languages = list;
		return this;
	}

	public SubtitleRequest setMediaItem(MediaItem item) {
		this.mediaItem = item;
		return this;
	}

	public SubtitleRequest setQuery(String str) {
		this.query = str;
		return this;
	}

	public SubtitleRequest setName(String str) {
		this.name = str;
		return this;
	}

	public SubtitleRequest() {
	}

	/**
	 * name is not part of the parcel, so it is null after unparceling.
	 */
	protected SubtitleRequest(Parcel in) {
		this.mediaItem = in.readParcelable(MediaItem.class.getClassLoader());
		this.languages = in.createTypedArrayList(Language.CREATOR);
		this.query = in.readString();
	}

	public static final Creator<SubtitleRequest> CREATOR = new Creator<SubtitleRequest>() {
		@Override
		public SubtitleRequest createFromParcel(Parcel source) {
			return new SubtitleRequest(source);
		}
		@Override
		public SubtitleRequest[] newArray(int size) {
			return new SubtitleRequest[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}

		SubtitleRequest request = (SubtitleRequest) obj;
		MediaItem item = this.mediaItem;
		if (item != null) {
			if (!item.equals(request.mediaItem)) {
				return false;
			}
		} else if (request.mediaItem != null) {
			return false;
		}

		String query = this.query;
		if (query != null) {
			return query.equals(request.query);
		}
		return request.query == null;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Order must match the Parcel constructor: media item, language list, query.
		dest.writeParcelable(this.mediaItem, flags);
		dest.writeTypedList(this.languages);
		dest.writeString(this.query);
	}
}
