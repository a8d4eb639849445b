package app.result;

import H.g_2;

import android.content.Context;
import android.content.Intent;

import z2.f;

public abstract class ActivityResultContract {

  public abstract Intent createIntent(Context context, Object input);

  public abstract Object parseResult(Intent intent, int resultCode);

  /**
   * Always returns null here; subclasses override to supply a result directly.
   */
  public g_2 getSynchronousResult(Context context, Object input) {
    f.e("context", context);
    return null;
  }
}
