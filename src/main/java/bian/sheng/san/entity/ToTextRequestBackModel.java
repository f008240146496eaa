package bian.sheng.san.entity;

import com.google.gson.annotations.SerializedName;

/**
 * The answer to CreateRecTask: an error, or the id of the new task.
 */
public class ToTextRequestBackModel {
    @SerializedName("Response")
    public Response response;

    public static class Response {
        @SerializedName("Error")
        public Error error;
        @SerializedName("Data")
        public Data data;
    }

    public static class Error {
        @SerializedName("Code")
        public String code;
        @SerializedName("Message")
        public String message;
    }

    public static class Data {
        @SerializedName("TaskId")
        public long taskId;
    }
}
