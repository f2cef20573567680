/*
 * A UI language as Gson reads it: its code, its display name and its translated words. Java
 * serialization of it fails unless WordModel is Serializable too.
 */
package tv.usa.xtreamesms.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LanguageModel implements Serializable {

    @SerializedName("code")
    String code;
    public String getCode() {
        return code;
    }

    @SerializedName("name")
    String name;
    public String getName() {
        return name;
    }

    @SerializedName("words")
    WordModel wordModel;
    public WordModel getWordModel() {
        return wordModel;
    }
}
