#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to $1/aar: their classes go to $1/classes,
# their res/ go to aapt, which makes R.java (all packages) and the resource APK Robolectric reads.
set -euo pipefail
target=$1; framework=$2
cd "$(dirname "$0")/.."
mkdir -p "$target/classes" "$target/generated-sources/r"
res_args=(); packages=()
for aar in "$target"/aar/*.aar; do
  dir=${aar%.aar}
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$target/classes"
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes"; done
    rm -rf "$target/classes/META-INF"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -S src/main/res "${res_args[@]}" --extra-packages "$extra" \
  -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_"
