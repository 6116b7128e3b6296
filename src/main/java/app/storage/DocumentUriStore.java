/*
 * A lazily created singleton that saves and reads one document URI string in the private
 * "my_preference" SharedPreferences file. init must run before setDocumentUri or getDocumentUri,
 * since both use the fields it fills.
 */
package app.storage;

import android.content.Context;
import android.content.SharedPreferences;

import util.AppHolder;

public class DocumentUriStore
{
    private static DocumentUriStore instance;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    private DocumentUriStore() {}

    public static synchronized DocumentUriStore getInstance()
    {
        if (instance == null) {
            instance = new DocumentUriStore();
        }
        return instance;
    }

    public void init()
    {
        preferences = AppHolder.getInstance().getContext().getSharedPreferences("my_preference", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public void setDocumentUri(String value)
    {
        // commit writes synchronously, so the value is stored when this returns.
        editor.putString("key_document_uri", value).commit();
    }

    public String getDocumentUri()
    {
        return preferences.getString("key_document_uri", null);
    }

}
