#!/bin/bash
# Puts each AAR's classes on the class path (test-scope ones on the test class path), then makes
# R with Debian's aapt from the app's resources and each AAR's, and tells Robolectric where the
# resource apk is. Called by exec-maven-plugin in generate-sources: $1 target dir, $2 R source dir.
set -e
target=$1; gen=$2
cd "$(dirname "$0")/.."
mkdir -p "$gen" "$target/classes" "$target/test-classes/com/android/tools" "$target/aar"
res=(-S src/main/res); pkgs="org.geometerplus.zlibrary.ui.android:yuku.ambilwarna"
for aar in "$target"/aars/*/*.aar; do
  [ -e "$aar" ] || continue
  scope=$(basename "$(dirname "$aar")"); name=$(basename "$aar" .aar); dir="$target/aar/$name"
  out="$target/classes"; [ "$scope" = test ] && out="$target/test-classes"
  if [ ! -d "$dir" ]; then
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -e "$jar" ] && unzip -qo "$jar" -d "$out"
    done
  fi
  [ "$scope" = test ] && continue
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && pkgs="$pkgs:$pkg"
done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m -J "$gen" -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
  --auto-add-overlay --extra-packages "$pkgs" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$target/resources.ap_"
echo "android_resource_apk=$(cd "$target" && pwd)/resources.ap_" > "$target/test-classes/com/android/tools/test_config.properties"
