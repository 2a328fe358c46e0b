#!/usr/bin/env bash
# Android build steps Maven has no plugin for: unpack the AARs, make R and the resource apk with
# aapt, and build the native stand-in library. Called by pom.xml: android.sh <target dir> <java home>
set -euo pipefail
target=$1; jdk=$2
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$target/aar" "$target/generated-sources/r"
mkdir -p "$target/aar" "$target/classes" "$target/generated-sources/r" "$target/native"
res=(); packages=il.co.calrivia
for aar in "$target"/aars/*.aar; do
  dir="$target/aar/$(basename "$aar" .aar)"
  unzip -q -o "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$target/classes"
  for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes"; done
  # the old support library is there for compiling Glide only; androidx.cardview.R is in the sources
  case $(basename "$aar") in support-*) continue ;; esac
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$package" ] && [ "$package" != androidx.cardview ] && packages="$packages:$package"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_" --extra-packages "$packages"
gcc -shared -fPIC -I"$jdk/include" -I"$jdk/include/linux" -o "$target/native/libndkMethods.so" stubs/native/ndkMethods.c
