#!/usr/bin/env bash
# Unpacks the AAR and apklib dependencies, puts their classes on the class path, and runs aapt over the app's
# and the libraries' resources: R for every package, and the resource package that Robolectric reads.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$target/aar" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"
res_args=() packages=()
for file in "$target"/aar-files/*; do
  name=$(basename "$file"); name=${name%.*}; dir="$target/aar/$name"
  [ -d "$dir" ] || unzip -q -o "$file" -d "$dir" -x 'libs/*'
  classes="$target/classes"
  case "$name" in androidx.test.*) classes="$target/test-classes" ;; esac
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$classes" -x 'META-INF/*'
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
# Of the ViewPagerIndicator apklib's sources, the code uses CirclePageIndicator (and its PageIndicator interface)
vpi="$target/generated-sources/viewpagerindicator/com/viewpagerindicator"
mkdir -p "$vpi"
cp "$target"/aar/com.viewpagerindicator.library/src/com/viewpagerindicator/{CirclePageIndicator,PageIndicator}.java "$vpi"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" \
 "${res_args[@]}" --extra-packages "$extra" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.group.nerva.Mattajir
PROPS
