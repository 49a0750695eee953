#!/usr/bin/env bash
# Build step, run by Maven in generate-sources: unpacks the AARs that Maven copied to target/aars
# (main ones onto target/classes, test ones onto target/test-classes), makes R and
# target/resources.ap_ with aapt, and tells Robolectric where that resource package is.
set -euo pipefail
base=$1
t=$base/target
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
res=() packages=()
for aar in "$t"/aars/*/*.aar; do
  [ -e "$aar" ] || continue
  dir=$t/aar/$(basename "$aar" .aar)
  mkdir -p "$dir" && (cd "$dir" && jar xf "$aar")
  out=$t/classes
  [ "$(basename "$(dirname "$aar")")" = test ] && out=$t/test-classes
  [ -f "$dir/classes.jar" ] && (cd "$out" && jar xf "$dir/classes.jar")
  if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
    res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" -F "$t/resources.ap_" \
  ${extra:+--extra-packages "$extra"}
echo "android_resource_apk=$t/resources.ap_" > "$t/test-classes/com/android/tools/test_config.properties"
