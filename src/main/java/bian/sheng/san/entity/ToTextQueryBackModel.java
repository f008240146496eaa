package bian.sheng.san.entity;

import com.google.gson.annotations.SerializedName;

/**
 * The answer to DescribeTaskStatus: an error, or the task's status (0 waiting, 1 running, 2 done
 * with result, 3 failed with errorMsg).
 */
public class ToTextQueryBackModel {
    @SerializedName("Response")
    public Response response;

    public static class Response {
        @SerializedName("Error")
        public ToTextRequestBackModel.Error error;
        @SerializedName("Data")
        public Data data;
    }

    public static class Data {
        @SerializedName("Status")
        public int status;
        @SerializedName("Result")
        public String result;
        @SerializedName("ErrorMsg")
        public String errorMsg;
    }
}
