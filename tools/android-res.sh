#!/usr/bin/env bash
# Android resource step of a module's build: unpacks the AARs that Maven copied to target/aar-files
# (test-only ones to target/aar-test-files), puts their classes on the class paths, compiles every res/
# with aapt2 and links them against framework-res.apk into R.java and a resource apk, and writes the
# file that tells Robolectric where the apk and the manifest are.
# Usage: android-res.sh <module dir> <extra R packages, colon separated> [stable ids file]
set -euo pipefail
mod=$(cd "$1" && pwd); extra=$2; ids=${3:-}
t=$mod/target
fw=/usr/share/android-framework-res/framework-res.apk
rm -rf "$t/aar" "$t/flat" "$t/generated-sources/r" "$t/android"
mkdir -p "$t/aar" "$t/flat" "$t/generated-sources/r" "$t/android" "$t/classes" "$t/test-classes/com/android/tools"
pkgs=$extra; libs=()
for f in "$t"/aar-files/*.aar "$t"/aar-test-files/*.aar; do
  [ -e "$f" ] || continue
  n=$(basename "$f" .aar); d=$t/aar/$n
  [ -d "$d" ] && continue
  mkdir -p "$d"; unzip -qo "$f" -d "$d"
  out=$t/classes; case "$f" in */aar-test-files/*) out=$t/test-classes;; esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -e "$j" ] && unzip -qo "$j" -d "$out"; done
  [ "$out" = "$t/test-classes" ] && continue
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -d "$d/res" ]; then
    aapt2 compile --dir "$d/res" -o "$t/flat/$n.zip"; libs+=("$t/flat/$n.zip")
    # androidx.cardview.R is a given source file: its package gets no generated R
    [ -n "$p" ] && [ "$p" != androidx.cardview ] && pkgs=$pkgs:$p
  fi
done
aapt2 compile --dir "$mod/src/main/res" -o "$t/flat/app.zip"
args=(); [ -d "$mod/src/main/assets" ] && args+=(-A "$mod/src/main/assets")
[ -n "$ids" ] && args+=(--stable-ids "$ids")
aapt2 link -o "$t/android/resources.ap_" -I "$fw" --manifest "$mod/src/main/AndroidManifest.xml" \
  --java "$t/generated-sources/r" --extra-packages "$pkgs" --auto-add-overlay "${args[@]}" "${libs[@]}" -R "$t/flat/app.zip"
# sources that wait on the exclusion list (one path a line, relative to src/main/java) stay out of the compile
rm -rf "$t/src-main"; mkdir -p "$t/src-main"
ex=$( [ -f "$mod/excluded.txt" ] && grep -v '^#' "$mod/excluded.txt" | sed '/^$/d;s|/$||' || true)
(cd "$mod/src/main/java" && find . -type f | sed 's|^\./||' | while read -r f; do
  skip=; for e in $ex; do case "$f" in "$e"|"$e"/*) skip=1; break;; esac; done
  if [ -z "$skip" ]; then echo "$f"; fi; done) | tar -C "$mod/src/main/java" -cf - -T - | tar -C "$t/src-main" -xf -
s=$mod/../stubs/$(basename "$mod"); [ -d "$s" ] && cp -r "$s/." "$t/src-main/"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<P
android_resource_apk=$t/android/resources.ap_
android_merged_manifest=$mod/src/main/AndroidManifest.xml
P
