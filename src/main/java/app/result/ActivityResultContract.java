/*
 * Base for contracts that build a launch Intent from an input and parse the returned Intent and
 * result code.
 */
package app.result;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract.SynchronousResult;

import kotlin.jvm.internal.Intrinsics;

public abstract class ActivityResultContract {

  public abstract Intent createIntent(Context context, Object input);

  public abstract Object parseResult(Intent intent, int resultCode);

  /**
   * The default gives no immediate result; a null context throws.
   */
  public SynchronousResult getSynchronousResult(Context context, Object input) {
    Intrinsics.checkNotNullParameter(context, "context");
    return null;
  }
}
