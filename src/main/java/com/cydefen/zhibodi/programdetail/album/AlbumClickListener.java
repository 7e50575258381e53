/*
 * Callback through which an album list reports the album that was tapped.
 */
package com.cydefen.zhibodi.programdetail.album;

import com.cydefen.zhibodi.datasource.entity.item.ProgramAlbum;

public interface AlbumClickListener {
    void onAlbumClicked(ProgramAlbum album);
}
