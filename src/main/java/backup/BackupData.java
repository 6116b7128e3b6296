/*
 * Holds one playlist for backup and restore: its id, name, album picture and media paths. toString
 * prints how many paths there are, not the paths themselves.
 */
package backup;

import java.util.ArrayList;
import java.util.List;

public class BackupData {
    public int id;
    public String name;
    public String albumPicture;
    public List<String> songPaths = new ArrayList<>();

    @Override
    public String toString() {
        return "BackupData{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", albumPicture='" + albumPicture + '\'' +
                ", list=" + songPaths.size() +
                '}';
    }
}
