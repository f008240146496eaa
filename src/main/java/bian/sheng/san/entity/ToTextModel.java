package bian.sheng.san.entity;

import java.util.List;

/**
 * The flash recognizer's answer: code 0 is success, and flash_result[0].text holds the words.
 */
public class ToTextModel {
    public int code;
    public String message;
    public List<FlashResult> flash_result;

    public static class FlashResult {
        public String text;
    }
}
