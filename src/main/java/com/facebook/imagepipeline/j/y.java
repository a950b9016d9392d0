package com.facebook.imagepipeline.j;

import android.os.Build;

import com.facebook.imagepipeline.request.ImageRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executor;

public abstract class y implements ah<com.facebook.imagepipeline.g.d> {
   private final Executor a_4;
   private final com.facebook.imagepipeline.memory.w b_3;
   private final boolean c;

   protected y(Executor executor, com.facebook.imagepipeline.memory.w pooledByteBufferFactory, boolean isFileStreamDecodeEnabled) {
      this.a_4 = executor;
      this.b_3 = pooledByteBufferFactory;
      this.c = isFileStreamDecodeEnabled && Build.VERSION.SDK_INT == 19;
   }

   @Override
   public void a(j<com.facebook.imagepipeline.g.d> consumer, ai producerContext) {
      final ak producerListener = producerContext.c();
      final String id = producerContext.b();
      final ImageRequest imageRequest = producerContext.a();
      final an fetchState = new an(consumer, producerListener, this.a(), id) {
         @Override
         protected void b(Object result) {
            a((com.facebook.imagepipeline.g.d) result);
         }

         @Override
         protected Object c() throws Exception {
            return d();
         }

         protected void a(com.facebook.imagepipeline.g.d encodedImage) {
            com.facebook.imagepipeline.g.d.d(encodedImage);
         }

         protected com.facebook.imagepipeline.g.d d() throws Exception {
            com.facebook.imagepipeline.g.d image = y.this.a(imageRequest);
            if (image == null) {
               return null;
            } else {
               image.k();
               return image;
            }
         }
      };
      producerContext.a(new e() {
         @Override
         public void a() {
            fetchState.a();
         }
      });
      this.a_4.execute(fetchState);
   }

   protected com.facebook.imagepipeline.g.d a(InputStream inputStream, int length) throws IOException {
      com.facebook.common.references.a ref = null;
      com.facebook.imagepipeline.g.d encodedImage;
      try {
         if (length <= 0) {
            ref = com.facebook.common.references.a.a(this.b_3.b(inputStream));
         } else {
            ref = com.facebook.common.references.a.a(this.b_3.b(inputStream, length));
         }

         encodedImage = new com.facebook.imagepipeline.g.d(ref);
      } finally {
         com.facebook.common.internal.b.a(inputStream);
         com.facebook.common.references.a.c(ref);
      }

      return encodedImage;
   }

   // Reads through the stream's file when enabled and free memory is low, otherwise reads the stream itself.
   protected com.facebook.imagepipeline.g.d b(InputStream inputStream, int length) throws IOException {
      Runtime runtime = Runtime.getRuntime();
      long max = runtime.maxMemory();
      long min = Math.min(max - (runtime.totalMemory() - runtime.freeMemory()), 8388608L);
      return this.c && inputStream instanceof FileInputStream && max >= min * 64L ? this.a(new File(inputStream.toString()), length) : this.a(inputStream, length);
   }

   protected com.facebook.imagepipeline.g.d a(final File file, int length) throws IOException {
      com.facebook.common.internal.i fis = new com.facebook.common.internal.i() {
         @Override
         public Object b() {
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

      return new com.facebook.imagepipeline.g.d(fis, length);
   }

   protected abstract String a();

   protected abstract com.facebook.imagepipeline.g.d a(ImageRequest imagerequest) throws IOException;
}
