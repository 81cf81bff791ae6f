/*
 * Lists media of the kind chosen by requestType in a grid and forwards taps to listener. Once the
 * activity is created, a FileLoader on a new thread runs the matching MediaStore query. It then
 * posts back to the UI thread to build a FileListAdapter, set the column count, and attach a
 * GridLayoutManager, a GridSpacingItemDecoration and the adapter to recyclerView. That posted
 * block reads recyclerView, which is assigned in onViewCreated; the fragment lifecycle calls
 * onViewCreated before onActivityCreated, so the field is set by the time loading starts.
 */
package com.veldavo.androidfilemanage

import android.Manifest
import android.content.ContentUris
import android.content.Context
import android.content.pm.PackageManager
import android.database.Cursor
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import file.list.FileListAdapter
import app.callback.FileSelectListener
import app.decoration.GridSpacingItemDecoration
import app.entity.FileEntity
import app.scan.FileScanner
import androidx.core.content.ContextCompat
import com.veldavo.smalltool.R

/**
 * requestType selects the scan: 1001 images, 1002 audio, 1003 videos, 1004 PDF, 1005 GIF; any
 * other value scans images. listener receives clicked entities. The defaults give the no-argument
 * constructor the system uses to re-create the fragment; FileSelectActivity then replaces it.
 */
class FileSelectFragment(val requestType: Int = 1001, val listener: FileSelectListener? = null) : Fragment() {
    /**
     * Assigned in onViewCreated and read only by FileLoader's UI-thread block; a read before
     * assignment throws UninitializedPropertyAccessException.
     */
    private lateinit var recyclerView: RecyclerView
    /**
     * Column count read when FileLoader builds the GridLayoutManager. For PDF and audio it is
     * overwritten with 3 just before that, so a value set from outside only holds for the other
     * types.
     */
    var spanCount = 2

    /**
     * Starts one load per call on a plain new Thread, with no handle kept to stop it. If context
     * is null, nothing is loaded and the grid is left without an adapter.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        context?.let {
            val loader = FileLoader(it, this)
            Thread(loader).start()
        }
    }

    /**
     * attachToRoot is false because the fragment manager adds the returned view to container
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.activity_file_select_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must run before FileLoader posts its result, since that block configures this view.
        recyclerView = view.findViewById(R.id.rv_file_content)

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Runs the query for fragment.requestType on the worker thread, keeps the list in result, then
     * hands it to the UI thread. It holds the fragment and its Context until run finishes.
     */
    private class FileLoader(private val context: Context, private val fragment: FileSelectFragment) : Runnable {

        /**
         * Every when branch, including else, assigns this before the UI-thread block reads it;
         * without the permission, the assigned list is empty.
         */
        private var result = emptyList<FileEntity>()

        override fun run() {
            when (fragment.requestType) {
                // images
                1001 -> {
                    // FileScanner does its own permission check and returns an empty list without
                    // it.
                    result = FileScanner.loadImages(context)
                }

                // videos
                1003 -> {
                    val files = ArrayList<FileEntity>()

                    val permission = ContextCompat.checkSelfPermission(
                        context, Manifest.permission.READ_EXTERNAL_STORAGE
                    )
                    // Unless the check yields PERMISSION_GRANTED, files stays empty and an empty
                    // grid is still shown.
                    if (permission == PackageManager.PERMISSION_GRANTED) {
                        // A null projection returns every column of the video table; rows come
                        // newest-modified first.
                        val cursor: Cursor? = context.contentResolver.query(
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            null,
                            null,
                            null, MediaStore.Video.Media.DATE_MODIFIED + "  desc"
                        )
                        if (cursor != null) {
                            while (cursor.moveToNext()) {
                                // Only the _ID lookup uses getColumnIndexOrThrow, so a missing id
                                // column fails here with IllegalArgumentException.
                                val id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID))
                                // The row id is appended as the last path segment of the table
                                // Uri, so id 42 gives the video table Uri followed by /42.
                                val uri = ContentUris.withAppendedId(
                                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                    id
                                )
                                val addTime = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED))
                                val fileDisplayName =
                                    cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME))
                                val fileTitleName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.TITLE))
                                val filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA))
                                val fileEntity = FileEntity(uri, addTime, fileDisplayName, fileTitleName, filePath)
                                files.add(fileEntity)
                            }
                            cursor.close()
                        }
                    }

                    result = files
                }

                // audio
                1002 -> {
                    // Same steps as the video branch, but against the audio table, so each Uri is
                    // built from the audio content Uri.
                    val files = ArrayList<FileEntity>()
                    val permission = ContextCompat.checkSelfPermission(
                        context, Manifest.permission.READ_EXTERNAL_STORAGE
                    )
                    if (permission == PackageManager.PERMISSION_GRANTED) {
                        val cursor: Cursor? = context.contentResolver.query(
                            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                            null,
                            null,
                            null, MediaStore.Audio.Media.DATE_MODIFIED + "  desc"
                        )
                        if (cursor != null) {
                            while (cursor.moveToNext()) {
                                val id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID))
                                val uri = ContentUris.withAppendedId(
                                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                                    id
                                )
                                val addTime = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DATE_ADDED))
                                val fileDisplayName =
                                    cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME))
                                val fileTitleName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE))
                                val filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA))
                                val fileEntity = FileEntity(uri, addTime, fileDisplayName, fileTitleName, filePath)
                                files.add(fileEntity)
                            }
                            cursor.close()
                        }
                    }
                    result = files

                }

                // PDF documents
                1004 -> {
                    val files = ArrayList<FileEntity>()
                    val permission = ContextCompat.checkSelfPermission(
                        context, Manifest.permission.READ_EXTERNAL_STORAGE
                    )
                    if (permission == PackageManager.PERMISSION_GRANTED) {
                        // Searches the general Files table instead of a media table. The LIKE
                        // pattern keeps rows whose DATA path ends in .pdf, and SQLite's LIKE
                        // ignores ASCII case, so report.PDF also matches.
                        val cursor: Cursor? = context.contentResolver.query(
                            MediaStore.Files.getContentUri("external"),
                            null, "(" + MediaStore.Files.FileColumns.DATA + " LIKE '%.pdf')", null,
                            MediaStore.Files.FileColumns.DATE_MODIFIED + "  desc"
                        )
                        if (cursor != null) {
                            while (cursor.moveToNext()) {
                                val id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID))
                                // The Uri points into the Files table, not a media table, since
                                // the id came from that query.
                                val uri = ContentUris.withAppendedId(
                                    MediaStore.Files.getContentUri("external"),
                                    id
                                )
                                val addTime = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_ADDED))
                                val fileTitleName = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.TITLE))
                                val filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA))
                                // The name is rebuilt from TITLE plus the extension: title report
                                // gives report.pdf. A null TITLE becomes the text null.pdf, as
                                // Kotlin renders null that way in a string template.
                                val fileDisplayName ="$fileTitleName.pdf"
                                val fileEntity = FileEntity(uri, addTime, fileDisplayName, fileTitleName, filePath)
                                files.add(fileEntity)
                            }
                            cursor.close()
                        }
                    }
                    result = files
                }

                // GIF images
                1005 -> {
                    val files = ArrayList<FileEntity>()
                    val permission = ContextCompat.checkSelfPermission(
                        context, Manifest.permission.READ_EXTERNAL_STORAGE
                    )
                    if (permission == PackageManager.PERMISSION_GRANTED) {
                        // Same as the PDF branch, with the LIKE pattern matching paths that end in
                        // .gif.
                        val cursor: Cursor? = context.contentResolver.query(
                            MediaStore.Files.getContentUri("external"),
                            null, "(" + MediaStore.Files.FileColumns.DATA + " LIKE '%.gif')", null,
                            MediaStore.Files.FileColumns.DATE_MODIFIED + "  desc"
                        )
                        if (cursor != null) {
                            while (cursor.moveToNext()) {
                                val id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID))
                                val uri = ContentUris.withAppendedId(
                                    MediaStore.Files.getContentUri("external"),
                                    id
                                )
                                val addTime = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_ADDED))
                                val fileTitleName = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.TITLE))
                                val filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA))
                                // As with the PDF name, the display name is TITLE with .gif
                                // appended; for example, clip gives clip.gif.
                                val fileDisplayName ="$fileTitleName.gif"

                                val fileEntity = FileEntity(uri, addTime, fileDisplayName, fileTitleName, filePath)
                                files.add(fileEntity)
                            }
                            cursor.close()
                        }
                    }
                    result = files
                }

                else -> {
                    result = FileScanner.loadImages(context)
                }

            }
            // If the fragment is no longer attached, activity is null and the result is dropped.
            // Otherwise runOnUiThread moves the block to the main thread, since views may only be
            // touched there.
            fragment.activity?.runOnUiThread {
                val adapter = FileListAdapter(context, result, fragment.requestType)
                // PDF and audio lists use three columns
                if (fragment.requestType == 1004 || fragment.requestType == 1002) {
                    // This must come before the GridLayoutManager below, which reads spanCount
                    // once when it is created.
                    fragment.spanCount = 3
                }
                fragment.recyclerView.also { recyclerView ->
                    recyclerView.layoutManager = GridLayoutManager(context, fragment.spanCount)
                    // getDimension returns pixels as a Float and toInt truncates it, so a value of
                    // 13.125 becomes 13.
                    recyclerView.addItemDecoration(GridSpacingItemDecoration(context.resources.getDimension(R.dimen.dp_5).toInt()))
                    recyclerView.adapter = adapter
                    // Set after the adapter is attached. Each tap is forwarded to
                    // fragment.listener; with a null listener, taps are dropped.
                    adapter.listener = object : FileListAdapter.OnFileItemClickListener {
                        override fun onFileItemClick(fileEntity: FileEntity) {
                            fragment.listener?.onFileSelected(fileEntity)
                        }
                    }
                }
            }
        }
    }
}
