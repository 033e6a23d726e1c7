/* Stand-in for LinkedME's RequestCallback2: the outcome of a request to the LinkedME server (a result, or the error). */
package com.microquation.linkedme.android.callback;

import com.microquation.linkedme.android.request.LinkedMeException;

public interface RequestCallback2 {
    void onResult(String result, LinkedMeException error);
}
