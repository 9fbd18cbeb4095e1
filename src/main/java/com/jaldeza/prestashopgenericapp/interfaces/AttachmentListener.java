/*
 * Callback that receives the tapped attachment's position in its list.
 */
package com.jaldeza.prestashopgenericapp.interfaces;

/** Told which attachment's download button was tapped. */
public interface AttachmentListener {
    void onDownloadClick(int position);
}
