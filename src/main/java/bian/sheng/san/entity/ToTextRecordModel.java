package bian.sheng.san.entity;

import org.litepal.crud.LitePalSupport;

/**
 * A transcription kept per audio file. status: 0 or 1 pending (taskId set), 2 done (text set),
 * 3 failed.
 */
public class ToTextRecordModel extends LitePalSupport {
    public long id;
    public String path;
    public String url;
    public String text;
    public int status;
    public long taskId;
}
