package com.facebook.imagepipeline.j;

import android.os.Build;

import com.facebook.common.internal.Closeables;
import com.facebook.common.internal.Supplier;
import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.memory.PooledByteBuffer;
import com.facebook.imagepipeline.memory.PooledByteBufferFactory;
import com.facebook.imagepipeline.producers.BaseProducerContextCallbacks;
import com.facebook.imagepipeline.producers.Consumer;
import com.facebook.imagepipeline.producers.Producer;
import com.facebook.imagepipeline.producers.ProducerContext;
import com.facebook.imagepipeline.producers.ProducerListener;
import com.facebook.imagepipeline.producers.StatefulProducerRunnable;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executor;

public abstract class y implements Producer<EncodedImage> {
   private final Executor a_4;
   private final PooledByteBufferFactory b_3;
   private final boolean c;

   protected y(Executor executor, PooledByteBufferFactory pooledByteBufferFactory, boolean isFileStreamDecodeEnabled) {
      this.a_4 = executor;
      this.b_3 = pooledByteBufferFactory;
      this.c = isFileStreamDecodeEnabled && Build.VERSION.SDK_INT == 19;
   }

   @Override
   public void produceResults(Consumer<EncodedImage> consumer, ProducerContext producerContext) {
      final ProducerListener producerListener = producerContext.getListener();
      final String id = producerContext.getId();
      final ImageRequest imageRequest = producerContext.getImageRequest();
      final StatefulProducerRunnable<EncodedImage> fetchState = new StatefulProducerRunnable<EncodedImage>(consumer, producerListener, this.a(), id) {
         @Override
         protected void disposeResult(EncodedImage result) {
            a(result);
         }

         @Override
         protected EncodedImage getResult() throws Exception {
            return d();
         }

         protected void a(EncodedImage encodedImage) {
            EncodedImage.closeSafely(encodedImage);
         }

         protected EncodedImage d() throws Exception {
            EncodedImage image = y.this.a(imageRequest);
            if (image == null) {
               return null;
            } else {
               image.parseMetaData();
               return image;
            }
         }
      };
      producerContext.addCallbacks(new BaseProducerContextCallbacks() {
         @Override
         public void onCancellationRequested() {
            fetchState.cancel();
         }
      });
      this.a_4.execute(fetchState);
   }

   protected EncodedImage a(InputStream inputStream, int length) throws IOException {
      CloseableReference<PooledByteBuffer> ref = null;
      EncodedImage encodedImage;
      try {
         if (length <= 0) {
            ref = CloseableReference.of(this.b_3.newByteBuffer(inputStream));
         } else {
            ref = CloseableReference.of(this.b_3.newByteBuffer(inputStream, length));
         }

         encodedImage = new EncodedImage(ref);
      } finally {
         Closeables.closeQuietly(inputStream);
         CloseableReference.closeSafely(ref);
      }

      return encodedImage;
   }

   // Reads through the stream's file when enabled and free memory is low, otherwise reads the stream itself.
   protected EncodedImage b(InputStream inputStream, int length) throws IOException {
      Runtime runtime = Runtime.getRuntime();
      long max = runtime.maxMemory();
      long min = Math.min(max - (runtime.totalMemory() - runtime.freeMemory()), 8388608L);
      return this.c && inputStream instanceof FileInputStream && max >= min * 64L ? this.a(new File(inputStream.toString()), length) : this.a(inputStream, length);
   }

   protected EncodedImage a(final File file, int length) throws IOException {
      Supplier<FileInputStream> fis = new Supplier<FileInputStream>() {
         @Override
         public FileInputStream get() {
            return a();
         }

         public FileInputStream a() {
            try {
               return new FileInputStream(file);
            } catch (IOException e) {
               throw new RuntimeException(e);
            }
         }
      };

      return new EncodedImage(fis, length);
   }

   protected abstract String a();

   protected abstract EncodedImage a(ImageRequest imagerequest) throws IOException;
}
