/*
 * Collects the folders that hold audio, keyed by absolute path, as a suspend function run in a
 * coroutine scope. It checks the direct children of the given folder and the root of the first
 * storage volume. It then walks breadth-first from every folder found, adding each child that
 * MusicUtils.findSong reports as holding songs. The LinkedHashMap keeps entries in the order their
 * paths were first added, even when a later find overwrites an entry.
 */
package app.media

import app.media2.MusicUtils
import app.model.IndexedItem
import kotlinx.coroutines.CoroutineScope
import java.io.File
import java.util.LinkedList
import java.util.Queue

class SyncFolderLoader(
    private val folderPath: String,
    private val syncConfig: SyncConfig
) : suspend (CoroutineScope) -> MutableMap<String, IndexedItem> {
    override suspend fun invoke(scope: CoroutineScope): MutableMap<String, IndexedItem> {
        val result: MutableMap<String, IndexedItem> = LinkedHashMap()
        val path = File(folderPath)
        val volumes: Array<String> = MusicUtils.getStorageVolumes(syncConfig.context)
        var root: File? = null
        // Only the first volume is checked as a root. With no volumes, the root step is skipped.
        if (!volumes.isEmpty()) root = File(volumes[0])
        val files = path.listFiles(AudioFileFilter())
        // listFiles returns null when the path is not a readable directory, which leaves the map
        // empty at this stage.
        if (files != null) for (file in files) {
            val entry =
                MusicUtils.findSong(syncConfig.context, file.absolutePath, file.isDirectory)

            // Entries with no songs are dropped; repeated paths add their count onto the existing
            // entry.
            if (entry.songCount != 0) {
                if (result.containsKey(file.absolutePath)) {
                    val existing = result[file.absolutePath]
                    existing!!.songCount += entry.songCount
                } else {
                    result[file.absolutePath] = entry
                }
            }
        }
        if (root != null && root.exists()) {
            val entry = MusicUtils.findSong(syncConfig.context, root.absolutePath, root.isDirectory)
            if (entry.songCount != 0) {
                if (result.containsKey(root.absolutePath)) {
                    val existing = result[root.absolutePath]
                    existing!!.songCount += entry.songCount
                } else {
                    result[root.absolutePath] = entry
                }
            }
        }
        // Walk the found folders breadth-first
        val queue: Queue<String> = LinkedList()
        // The queue is filled completely before the walk starts, so adding to result during the
        // walk does not disturb this loop over its keys.
        for (foundPath in result.keys) {
            queue.add(foundPath)
        }
        while (!queue.isEmpty()) {
            val folder = File(queue.poll())
            // Plain files taken from the queue are skipped, and only directories are listed for
            // children.
            if (!folder.isFile) {
                val children = folder.listFiles(AudioFileFilter())
                if (children != null) for (child in children) {
                    val childEntry =
                        MusicUtils.findSong(syncConfig.context, child.absolutePath, child.isDirectory)
                    // Only children with songs are kept and walked further; a child found
                    // again overwrites its earlier entry.
                    if (childEntry.songCount > 0) {
                        result[child.absolutePath] = childEntry
                        queue.add(child.absolutePath)
                    }
                }
            }
        }
        return result
    }
}
