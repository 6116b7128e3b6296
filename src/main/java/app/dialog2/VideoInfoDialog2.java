/*
 * Shows a details dialog for one video. onCreateView fills name, duration, size, resolution,
 * format, date and path straight from the MediaItem. The video and audio stream lines are filled
 * later: onViewCreated hands a two-slot array to a pool task, which probes the file with
 * MediaMetadataRetriever and MediaExtractor. The task writes a summary into slot 0 for video and
 * slot 1 for audio, then posts to the main thread, where a null slot hides that stream's label and
 * detail views. The stream view fields are bound in onCreateView, before onViewCreated starts that
 * task.
 */
package app.dialog2;

import android.content.res.Configuration;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.base.BaseDialog;

import java.io.IOException;

import media.video.hdplayer.videoplayer.R;

import app.media.MediaItemUtil;
import app.media.TimeFormatter;
import util.AppConfig;
import util.DateUtil;
import app.util.FileUtil;
import util.MainThreadExecutor;
import util.ScreenUtils;
import concurrent.ThreadPool;
import theme.Theme;

public class VideoInfoDialog2 extends BaseDialog implements View.OnClickListener {

    /**
     * Set from the arguments in onCreateView and later read by the pool task in extractStreamInfo.
     */
    private MediaItem mediaItem;
    /**
     * Bound in onCreateView and changed only inside the main-thread post in updateStreamViews.
     */
    private TextView videoStreamView, videoStreamDetailView;
    private TextView audioStreamView, audioStreamDetailView;

    /**
     * Stores the item under "video", the key onCreateView reads back.
     */
    public static VideoInfoDialog2 newInstance(MediaItem video) {
        VideoInfoDialog2 dialog = new VideoInfoDialog2();
        Bundle bundle = new Bundle();
        bundle.putParcelable("video", video);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Landscape keeps the base width. In portrait the width is a share of the screen, 60% on
     * tablets and 92% otherwise, truncated to int. A 1080-pixel phone screen gives 1080 × 0.92 =
     * 993.6, so 993.
     */
    @Override
    protected int getDialogWidth(Configuration configuration) {
        boolean landscape = ScreenUtils.isLandscape(configuration);
        boolean pad = ScreenUtils.isTablet(activity);
        if (landscape) {
            return super.getDialogWidth(configuration);
        }

        return (int) (ScreenUtils.getScreenWidth(activity) * (pad ? 0.6f : 0.92f));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every field filled below depends on this "video" argument that newInstance set.
        mediaItem = getArguments().getParcelable("video");
        View contentView = inflater.inflate(R.layout.dialog_video_info, container, false);

        contentView.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        // Only the OK button is used: cancel is hidden and OK just dismisses.
        contentView.findViewById(R.id.dialog_button_cancel).setVisibility(View.GONE);

        TextView nameTextView = (TextView) contentView.findViewById(R.id.tv_video_info_name2);
        TextView durationTextView = (TextView) contentView.findViewById(R.id.tv_video_info_duration2);
        TextView sizeTextView = (TextView) contentView.findViewById(R.id.tv_video_info_size2);
        TextView sizeInfoTextView = (TextView) contentView.findViewById(R.id.tv_video_info_resolution2);
        TextView formatTextView = (TextView) contentView.findViewById(R.id.tv_video_info_format2);
        TextView dateTextView = (TextView) contentView.findViewById(R.id.tv_video_info_modify2);
        TextView pathTextView = (TextView) contentView.findViewById(R.id.tv_video_info_path2);

        videoStreamView = (TextView) contentView.findViewById(R.id.tv_video_info_video_stream);
        videoStreamDetailView = (TextView) contentView.findViewById(R.id.tv_video_info_video_stream_2);
        audioStreamView = (TextView) contentView.findViewById(R.id.tv_video_info_audio_stream);
        audioStreamDetailView = (TextView) contentView.findViewById(R.id.tv_video_info_audio_stream_2);

        // An empty title shows unknown. Otherwise the name comes from
        // MediaItemUtil.getDisplayName, not from getTitle itself.
        if (TextUtils.isEmpty(mediaItem.getTitle())) {
            nameTextView.setText(R.string.text_unknown);
        } else {
            nameTextView.setText(MediaItemUtil.getDisplayName(mediaItem));
        }
        // A zero getDuration value shows unknown. Any other value is formatted as a duration.
        if (mediaItem.getDuration() == 0) {
            durationTextView.setText(R.string.text_unknown);
        } else {
            durationTextView.setText(TimeFormatter.format(mediaItem.getDuration()));
        }
        sizeTextView.setText(TimeFormatter.formatSize(mediaItem.getSize()));

        // Unknown is shown only when both sides are zero, so a width of 1920 with height 0 still
        // prints "1920 x 0".
        if (mediaItem.getWidth() == 0 && mediaItem.getHeight() == 0) {
            sizeInfoTextView.setText(R.string.text_unknown);
        } else {
            sizeInfoTextView.setText(mediaItem.getWidth() + " x " + mediaItem.getHeight());
        }
        // The date comes from getDateTaken, in year-month-day form.
        dateTextView.setText(DateUtil.format(mediaItem.getDateTaken(), "yyyy-MM-dd"));
        pathTextView.setText(mediaItem.getPath());
        // Source data is used when present, otherwise getPath.
        formatTextView.setText(FileUtil.getExtension(mediaItem.hasSourceData() ?
                mediaItem.getSourceData() : mediaItem.getPath(), false));

        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Slot 0 takes the video summary and slot 1 the audio summary. A slot left null hides that
        // stream's rows.
        String[] streamInfo = new String[2];
        loadStreamInfo(streamInfo);
    }

    /**
     * Extraction and the view update run in sequence on one pool task, so the views change only
     * after probing has returned.
     */
    private void loadStreamInfo(String[] streamInfo) {
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                extractStreamInfo(streamInfo);
                updateStreamViews(streamInfo);
            }
        });
    }

    /**
     * Reads the overall bitrate from the retriever and the track formats from the extractor, both
     * from the item's path. With two or more tracks, track 0 is read as video and track 1 as
     * audio, and each is used only if its MIME contains the matching word. With one track,
     * whichever kind it is fills its slot. Results go only into the array, so anything that throws
     * leaves the remaining slots null.
     */
    private void extractStreamInfo(String[] videoStreamInfo) {
        // 创建媒体提取器和元数据检索器
        MediaExtractor extractor = new MediaExtractor();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(mediaItem.getPath());
            String bitRate = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);

            extractor.setDataSource(mediaItem.getPath());

            if (extractor.getTrackCount() > 1) {
                // bitrate of the second (audio) track, taken off the overall bitrate for the video stream
                int videoBitrate = 0;

                MediaFormat videoFormat = extractor.getTrackFormat(0);
                MediaFormat audioFormat = extractor.getTrackFormat(1);
                String videoMime = videoFormat.getString(MediaFormat.KEY_MIME);
                String audioMime = audioFormat.getString(MediaFormat.KEY_MIME);
                // videoBitrate holds the audio track's bit rate in bits per second. It stays 0
                // when that format has no bit rate, so nothing is subtracted below.
                if (audioFormat.containsKey(MediaFormat.KEY_BIT_RATE)) {
                    videoBitrate = audioFormat.getInteger(MediaFormat.KEY_BIT_RATE);
                }

                if (videoMime != null && videoMime.contains("video")) {
                    String videoCodecName = videoCodecName(videoMime);
                    // getInteger throws when a key is missing. The catch below absorbs it, and
                    // because the audio branch comes after, slot 1 then stays null too.
                    int frameRate = videoFormat.getInteger(MediaFormat.KEY_FRAME_RATE);
                    // The overall bitrate minus the audio bitrate, turned into kb/s by integer
                    // division: 2,128,000 and 128,000 give (2,128,000 − 128,000) / 1000 = 2000. A
                    // missing overall value gives -1, which the formatter leaves out.
                    int bitrate = TextUtils.isEmpty(bitRate) ? -1 : (Integer.parseInt(bitRate) - videoBitrate) / 1000;
                    int width = videoFormat.getInteger(MediaFormat.KEY_WIDTH);
                    int height = videoFormat.getInteger(MediaFormat.KEY_HEIGHT);
                    String resolution = width + "x" + height;
                    videoStreamInfo[0] = formatVideoStreamInfo(videoCodecName, bitrate, resolution, frameRate);
                }
                if (audioMime != null && audioMime.contains("audio")) {
                    String audioCodecName = audioCodecName(audioMime);
                    int sampleRate = audioFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                    // The audio bit rate is passed in bits per second. formatAudioStreamInfo
                    // converts it, and a value of 0 drops the field.
                    videoStreamInfo[1] = formatAudioStreamInfo(audioCodecName, videoBitrate, sampleRate);
                }

            } else {
                // With no tracks at all, getTrackFormat(0) throws and both slots stay null.
                MediaFormat format = extractor.getTrackFormat(0);
                String mime = format.getString(MediaFormat.KEY_MIME);

                if (mime != null && mime.contains("video")) {
                    // 视频流
                    String videoCodecName = videoCodecName(mime);
                    int frameRate = format.getInteger(MediaFormat.KEY_FRAME_RATE);
                    // With a single video track the whole bitrate is the video's, so 1,500,000
                    // gives 1500 kb/s.
                    int bitrate = TextUtils.isEmpty(bitRate) ? -1 : Integer.parseInt(bitRate) / 1000;

                    int width = format.getInteger(MediaFormat.KEY_WIDTH);
                    int height = format.getInteger(MediaFormat.KEY_HEIGHT);
                    String resolution = width + "x" + height;

                    videoStreamInfo[0] = formatVideoStreamInfo(videoCodecName, bitrate, resolution, frameRate);

                } else if (mime != null && mime.contains("audio")) {
                    // 音频流
                    String audioCodecName = audioCodecName(mime);
                    // Here the audio bit rate is read without a containsKey check, so a missing
                    // key ends extraction through the catch.
                    int bitrate = format.getInteger(MediaFormat.KEY_BIT_RATE);
                    int sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);

                    videoStreamInfo[1] = formatAudioStreamInfo(audioCodecName, bitrate, sampleRate);
                }
            }
        } catch (Exception e) {
            // Logging happens only in debug builds. The stack trace is printed in every case, and
            // the method returns normally.
            if (AppConfig.debug)
                Log.d("whlog", "getVideoStreamInfo: " + e.toString());
            e.printStackTrace();
        } finally {
            // The extractor and retriever are released whether or not probing succeeded.
            extractor.release();
            try {
                retriever.release();
            } catch (IOException e) {
                // An IOException from release is rethrown unchecked, which would end the pool task
                // before updateStreamViews posts.
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Posts to the main thread because TextViews are touched. Each stream's label and detail share
     * one visibility, and the detail text is set only for a non-null slot.
     */
    private void updateStreamViews(String[] videoStreamInfo) {
        MainThreadExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                videoStreamView.setVisibility(videoStreamInfo[0] == null ? View.GONE : View.VISIBLE);
                videoStreamDetailView.setVisibility(videoStreamInfo[0] == null ? View.GONE : View.VISIBLE);
                if (videoStreamInfo[0] != null) {
                    videoStreamDetailView.setText(videoStreamInfo[0]);
                }

                audioStreamView.setVisibility(videoStreamInfo[1] == null ? View.GONE : View.VISIBLE);
                audioStreamDetailView.setVisibility(videoStreamInfo[1] == null ? View.GONE : View.VISIBLE);
                if (videoStreamInfo[1] != null) {
                    audioStreamDetailView.setText(videoStreamInfo[1]);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    /**
     * Joins the parts with commas and skips a bitrate of 0 or less. For h264, 2000, "1920x1080"
     * and 30 it returns "VIDEO,h264,2000kb/s,1920x1080,30fps". With a bitrate of -1 it returns
     * "VIDEO,h264,1920x1080,30fps".
     */
    private String formatVideoStreamInfo(String codecName,
                                         int bitrate,
                                         String resolution,
                                         int frameRate) {
        StringBuilder sb = new StringBuilder();
        sb.append("VIDEO,");
        sb.append(codecName + ",");
        if (bitrate > 0) {
            sb.append(bitrate + "kb/s" + ",");
        }
        sb.append(resolution + ",");
        sb.append(frameRate + "fps");
        return sb.toString();
    }

    /**
     * Expects the bitrate in bits per second and divides it by 1000. For aac, 128000 and 44100 it
     * returns "AUDIO,aac,128kb/s,44100Hz", and a bitrate of 0 gives "AUDIO,aac,44100Hz".
     */
    private String formatAudioStreamInfo(String codecName,
                                         int bitrate,
                                         int sampleRate) {
        StringBuilder sb = new StringBuilder();
        sb.append("AUDIO,");
        sb.append(codecName + ",");
        if (bitrate > 0) {
            sb.append(bitrate / 1000 + "kb/s" + ",");
        }
        sb.append(sampleRate + "Hz");
        return sb.toString();
    }

    /**
     * Maps an audio MIME to a short label, and any MIME not listed falls to "aac". Callers pass
     * only non-null strings, since a switch on a null String throws.
     */
    private String audioCodecName(String mime) {
        String codecName;
        switch (mime) {
            case "audio/mpeg":
                codecName = "mpeg";
                break;
            case "audio/ac3":
                codecName = "ac3";
                break;
            case "audio/eac3":
            case "audio/eac3-joc":
                codecName = "eac3";
                break;
            case "audio/ac4":
                codecName = "ac4";
                break;
            case "audio/vorbis":
                codecName = "vorbis";
                break;
            case "audio/3gpp":
                codecName = "3gp";
                break;
            case "video/3gpp":
                codecName = "h263";
                break;
            case "audio/amr-wb":
                codecName = "amr";
                break;
            case "audio/flac":
                codecName = "flac";
                break;
            case "audio/gsm":
                codecName = "gsm";
                break;
            case "audio/opus":
                codecName = "opus";
                break;
            case "audio/g711-alaw":
            case "audio/g711-mlaw":
                codecName = "g711";
                break;
            case "audio/scrambled":
                codecName = "scrambled";
                break;
            case "audio/qcelp":
                codecName = "qcelp";
                break;
            case "audio/raw":
                codecName = "raw";
                break;
            default:
                codecName = "aac";
                break;
        }
        return codecName;
    }

    /**
     * Works the same way for video: seven listed MIME types get labels, and any other, such as
     * "video/avc", gets "h264".
     */
    private String videoCodecName(String mime) {
        String codecName;
        switch (mime) {
            case "video/hevc":
                codecName = "h265";
                break;
            case "video/av01":
                codecName = "av1";
                break;
            case "video/mpeg2":
                codecName = "mpeg2";
                break;
            case "video/3gpp":
                codecName = "h263";
                break;
            case "video/x-vnd.on2.vp8":
                codecName = "vp8";
                break;
            case "video/x-vnd.on2.vp9":
                codecName = "vp9";
                break;
            case "video/mp4v-es":
                codecName = "mpeg4";
                break;
            default:
                codecName = "h264";
                break;
        }
        return codecName;
    }

    /**
     * TextViews tagged with the "dialogView" key take the theme's text color and report the tag as
     * handled. Every other tag goes to the base class.
     */
    @Override
    public boolean interpretTag(Theme theme, Object key, View preInflate) {
        if ("dialogView".equals(key) && preInflate instanceof TextView) {
            ((TextView) preInflate).setTextColor(theme.getTextColor());
            return true;
        }

        return super.interpretTag(theme, key, preInflate);
    }
}
