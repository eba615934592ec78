package app.media

import app.media2.MusicUtils
import app.media.AudioFileFilter as FolderFilter
import app.model.IndexedItem
import kotlinx.coroutines.CoroutineScope
import java.io.File
import java.util.LinkedList
import java.util.Queue

class SyncFolderLoader(
    private val folderPath: String,
    private val syncConfig: SyncConfig
)
: suspend (CoroutineScope) -> MutableMap<String, IndexedItem> {
    override suspend fun invoke(scope: CoroutineScope): MutableMap<String, IndexedItem> {
        val result: MutableMap<String, IndexedItem> = LinkedHashMap()
        val path = File(folderPath)
        val volumes: Array<String> = MusicUtils.getStorageVolumes(syncConfig.context)
        var root: File? = null
        // Only the first storage volume is scanned as an extra root.
        if (!volumes.isEmpty()) root = File(volumes[0])
        val liv = path.listFiles(FolderFilter())
        if (liv != null) for (l in liv) {
            val indexedItem =
                MusicUtils.findSong(syncConfig.context, l.absolutePath, l.isDirectory)

            // Items with zero index are dropped; repeated paths add their index onto the existing
            // entry.
            if (indexedItem.index != 0) {
                if (result.containsKey(l.absolutePath)) {
                    val itemToUpdate = result[l.absolutePath]
                    itemToUpdate!!.index += indexedItem.index
                } else {
                    result[l.absolutePath] = indexedItem
                }
            }
        }
        if (root != null && root.exists()) {
            val indexedItem = MusicUtils.findSong(syncConfig.context, root.absolutePath, root.isDirectory)
            if (indexedItem.index != 0) {
                if (result.containsKey(root.absolutePath)) {
                    val iteml = result[root.absolutePath]
                    iteml!!.index += indexedItem.index
                } else {
                    result[root.absolutePath] = indexedItem
                }
            }
        }
        // Walk the found folders breadth-first
        val queue: Queue<String> = LinkedList()
        // Seeds the queue with every top-level hit; later hits are appended as they are found.
        for (k in result.keys) {
            queue.add(k)
        }
        while (!queue.isEmpty()) {
            val path2 = File(queue.poll())
            if (!path2.isFile) {
                val liv2 = path2.listFiles(FolderFilter())
                if (liv2 != null) for (l in liv2) {
                    val tempIndexedItem =
                        MusicUtils.findSong(syncConfig.context, l.absolutePath, l.isDirectory)
                    // Only positive-index children are kept and walked further; a child found
                    // again overwrites its earlier entry.
                    if (tempIndexedItem.index > 0) {
                        result[l.absolutePath] = tempIndexedItem
                        queue.add(l.absolutePath)
                    }
                }
            }
        }
        return result
    }
}
