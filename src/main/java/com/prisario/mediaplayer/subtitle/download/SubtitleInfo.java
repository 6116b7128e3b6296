/*
 * Holds one subtitle search result (title, size, language, format, encoding, id and download
 * address) and carries it between Android components as a Parcelable. The parcel constructor must
 * read fields in exactly the order writeToParcel writes them, so the two change together.
 */
package com.prisario.mediaplayer.subtitle.download;

import android.os.Parcel;
import android.os.Parcelable;

public class SubtitleInfo implements Parcelable {

	//原始文件名
	private String title;

	//文件大小
	private long size;

	//语言
	private String language;

	//语言名
	private String languageName;

	//文件格式
	private String format;

	//编码
	private String encoding;

	//subtitle id
	private String id;

	//下载地址
	private String downloadUrl;

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public String getEncoding() {
		return encoding;
	}

	public String getFormat() {
		return format;
	}

	public String getLanguageName() {
		return languageName;
	}

	public long getSize() {
		return size;
	}

	public String getTitle() {
		return title;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public void setLanguageName(String languageName) {
		this.languageName = languageName;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public SubtitleInfo() {

	}

	/**
	 * Field order is the wire format; reading one field out of place would shift every value after
	 * it.
	 */
	protected SubtitleInfo(Parcel in) {
		title = in.readString();
		size = in.readLong();
		language = in.readString();
		languageName = in.readString();
		format = in.readString();
		encoding = in.readString();
		id = in.readString();
		downloadUrl = in.readString();
	}

	/**
	 * Used by Parcel to rebuild instances; newArray only allocates, leaving every slot null.
	 */
	public static final Creator<SubtitleInfo> CREATOR = new Creator<SubtitleInfo>() {
		@Override
		public SubtitleInfo createFromParcel(Parcel in) {
			return new SubtitleInfo(in);
		}

		@Override
		public SubtitleInfo[] newArray(int size) {
			return new SubtitleInfo[size];
		}
	};

	@Override
	public int describeContents() {
		// Nothing written here is a file descriptor, so no special content flags are reported.
		return 0;
	}

	@Override
	public String toString() {
		// Labels use an m prefix that the field names do not have; language and id have no
		// getters, so this string shows them for debugging.
		return "SubtitleInfo{" +
				"mTitle='" + title + '\'' +
				", mSize=" + size +
				", mLanguage='" + language + '\'' +
				", mLanguageName='" + languageName + '\'' +
				", mFormat='" + format + '\'' +
				", mEncoding='" + encoding + '\'' +
				", mId='" + id + '\'' +
				", mDownloadUrl='" + downloadUrl + '\'' +
				'}';
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Must stay in step with the Parcel constructor: title, size, language, languageName,
		// format, encoding, id, downloadUrl.
		dest.writeString(title);
		dest.writeLong(size);
		dest.writeString(language);
		dest.writeString(languageName);
		dest.writeString(format);
		dest.writeString(encoding);
		dest.writeString(id);
		dest.writeString(downloadUrl);
	}
}
