/*
 * Base for producers that read an image from local storage. produceResults wraps the subclass's
 * getEncodedImage(ImageRequest) in a runnable, runs it on the executor and cancels it when the
 * context reports cancellation. Subclasses open their stream and hand it to
 * getEncodedImage(InputStream, int). That method either copies the bytes into a pooled buffer or
 * gives the image a supplier that opens a new FileInputStream on each call.
 */
package com.facebook.imagepipeline.producers;

import android.os.Build;

import com.facebook.common.internal.Closeables;
import com.facebook.common.internal.Supplier;
import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.memory.PooledByteBuffer;
import com.facebook.imagepipeline.memory.PooledByteBufferFactory;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executor;

public abstract class LocalFetchProducer implements Producer<EncodedImage> {
   private final Executor mExecutor;
   private final PooledByteBufferFactory mPooledByteBufferFactory;
   /**
    * True only when the flag was passed in and the device runs API level 19 exactly; on any other
    * level the pooled-buffer path is always used.
    */
   private final boolean mDecodeFileDescriptorEnabledForKitKat;

   protected LocalFetchProducer(Executor executor, PooledByteBufferFactory pooledByteBufferFactory, boolean isFileStreamDecodeEnabled) {
      this.mExecutor = executor;
      this.mPooledByteBufferFactory = pooledByteBufferFactory;
      this.mDecodeFileDescriptorEnabledForKitKat = isFileStreamDecodeEnabled && Build.VERSION.SDK_INT == 19;
   }

   @Override
   public void produceResults(Consumer<EncodedImage> consumer, ProducerContext producerContext) {
      final ProducerListener producerListener = producerContext.getListener();
      final String id = producerContext.getId();
      final ImageRequest imageRequest = producerContext.getImageRequest();
      final StatefulProducerRunnable<EncodedImage> fetchState = new StatefulProducerRunnable<EncodedImage>(consumer, producerListener, this.getProducerName(), id) {
         @Override
         protected void disposeResult(EncodedImage encodedImage) {
            EncodedImage.closeSafely(encodedImage);
         }

         @Override
         protected EncodedImage getResult() throws Exception {
            // A null from the subclass is passed on as a null result; only a non-null image has
            // its metadata parsed, on the executor thread.
            EncodedImage image = LocalFetchProducer.this.getEncodedImage(imageRequest);
            if (image == null) {
               return null;
            } else {
               image.parseMetaData();
               return image;
            }
         }
      };
      // Without this callback a cancelled request would still run the fetch to the end.
      producerContext.addCallbacks(new BaseProducerContextCallbacks() {
         @Override
         public void onCancellationRequested() {
            fetchState.cancel();
         }
      });
      this.mExecutor.execute(fetchState);
   }

   protected EncodedImage getByteBufferBackedEncodedImage(InputStream inputStream, int length) throws IOException {
      CloseableReference<PooledByteBuffer> ref = null;
      EncodedImage encodedImage;
      try {
         // A length of 0 or less counts as unknown, so the factory is called without a size.
         if (length <= 0) {
            ref = CloseableReference.of(this.mPooledByteBufferFactory.newByteBuffer(inputStream));
         } else {
            ref = CloseableReference.of(this.mPooledByteBufferFactory.newByteBuffer(inputStream, length));
         }

         encodedImage = new EncodedImage(ref);
      } finally {
         Closeables.closeQuietly(inputStream);
         CloseableReference.closeSafely(ref);
      }

      return encodedImage;
   }

   // Reads through the stream's file when enabled and free memory is low, otherwise reads the stream itself.
   protected EncodedImage getEncodedImage(InputStream inputStream, int length) throws IOException {
      Runtime runtime = Runtime.getRuntime();
      long max = runtime.maxMemory();
      // min is the free heap (max minus used), capped at 8388608 bytes (8 MiB). With max 256 MiB
      // and 4 MiB free, min is 4 MiB and 4 × 64 = 256 ≤ 256, so the supplier path is taken. With
      // 100 MiB free, min is 8 MiB and 8 × 64 = 512 MiB exceeds max, so the pooled buffer is used.
      long min = Math.min(max - (runtime.totalMemory() - runtime.freeMemory()), 8388608L);
      return this.mDecodeFileDescriptorEnabledForKitKat && inputStream instanceof FileInputStream && max >= min * 64L ? this.getInputStreamBackedEncodedImage(new File(inputStream.toString()), length) : this.getByteBufferBackedEncodedImage(inputStream, length);
   }

   protected EncodedImage getInputStreamBackedEncodedImage(final File file, int length) throws IOException {
      // Supplier.get cannot throw checked exceptions, so a failure to open the file is rethrown as
      // a RuntimeException when the stream is requested.
      Supplier<FileInputStream> fis = new Supplier<FileInputStream>() {
         @Override
         public FileInputStream get() {
            try {
               return new FileInputStream(file);
            } catch (IOException e) {
               throw new RuntimeException(e);
            }
         }
      };

      return new EncodedImage(fis, length);
   }

   protected abstract String getProducerName();

   protected abstract EncodedImage getEncodedImage(ImageRequest imageRequest) throws IOException;
}
