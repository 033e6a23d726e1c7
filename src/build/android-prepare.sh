#!/bin/bash
# Android glue for the Maven build (exec-maven-plugin runs it in generate-sources):
#  1. unpacks each AAR that maven-dependency-plugin copied to target/aar-files (main) and
#     target/aar-test-files (test-only) into target/aar/<name>/; their classes.jar (+ libs/*.jar)
#     are unzipped into target/classes resp. target/test-classes, where javac, kotlinc and surefire see them;
#  2. runs Debian's aapt over src/main/res + every AAR's res/:
#       target/generated-sources/r/**/R.java  (app R + one R per library package that has an R.txt)
#       target/resources.ap_                   (compiled resources + binary manifest)
#  3. writes target/test-classes/com/android/tools/test_config.properties, which points
#     Robolectric (binary resource mode) at resources.ap_ and the manifest.
# Needs: apt-get install aapt android-framework-res unzip
# Usage: android-prepare.sh <project basedir> <build directory> [extra R packages, colon-separated]
set -euo pipefail
base=$1
out=$2
extra=${3:-}
manifest=$base/src/main/AndroidManifest.xml
framework=/usr/share/android-framework-res/framework-res.apk
for tool in aapt unzip; do
    command -v $tool >/dev/null || { echo "$tool missing: apt-get install aapt android-framework-res unzip" >&2; exit 1; }
done
[ -f "$framework" ] || { echo "$framework missing: apt-get install android-framework-res" >&2; exit 1; }

unpack() {  # unpack <aar dir> <classes dir>
    local f d j
    mkdir -p "$2"
    for f in "$1"/*.aar; do
        [ -f "$f" ] || continue
        d=$out/aar/$(basename "$f" .aar)
        unzip -qo "$f" -d "$d"
        for j in "$d/classes.jar" "$d"/libs/*.jar; do
            if [ -f "$j" ]; then unzip -qo "$j" -d "$2"; fi
        done
    done
    rm -f "$2/META-INF/MANIFEST.MF"
}
rm -rf "$out/aar"; mkdir -p "$out/aar"
unpack "$out/aar-files" "$out/classes"
unpack "$out/aar-test-files" "$out/test-classes"

res=(-S "$base/src/main/res")          # the app's resources first: they take precedence
pkgs=()
for f in "$out"/aar-files/*.aar; do
    d=$out/aar/$(basename "$f" .aar)
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res+=(-S "$d/res"); fi
    if [ -s "$d/R.txt" ]; then          # the library's code uses R fields: it needs an R class
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)")
    fi
done
if [ -n "$extra" ]; then IFS=: read -ra more <<< "$extra"; pkgs+=("${more[@]}"); fi
assets=()
if [ -d "$base/src/main/assets" ]; then assets=(-A "$base/src/main/assets"); fi
gen=$out/generated-sources/r
rm -rf "$gen"; mkdir -p "$gen"
aapt package -f -m --auto-add-overlay -M "$manifest" -I "$framework" "${res[@]}" "${assets[@]}" \
    -J "$gen" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$out/resources.ap_"

cfg=$out/test-classes/com/android/tools
mkdir -p "$cfg"
{
    echo "android_resource_apk=$out/resources.ap_"
    echo "android_merged_manifest=$manifest"
} > "$cfg/test_config.properties"
echo "android-prepare: $(ls "$out/aar" | wc -l) AARs unpacked, R.java for the app + ${#pkgs[@]} library packages"
