/*
 * Completion callback handed to the classroom query during the clear-cache exit; both outcomes are
 * ignored, so the query's result never changes that exit flow.
 */
package com.fenvolio.pclass.func.info;

import com.fenvolio.pclass.old.redis.listener.CompletionCallback;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class ClearCacheCallback implements CompletionCallback {

  ClearCacheCallback() {
  }

  @Override
  public void onSuccess() {
  }

  @Override
  public void onError(@NotNull Exception e) {
    Intrinsics.checkParameterIsNotNull(e, "e");
  }
}
