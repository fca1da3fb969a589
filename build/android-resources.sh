#!/usr/bin/env bash
# Run by the pom (generate-sources): puts the classes of the unpacked AARs on the class path, links
# the app's resources with every AAR's resources through Debian's aapt (R.java and the resource APK)
# and writes the config through which Robolectric finds the manifest and resources.
set -euo pipefail
cd "$(dirname "$0")/.."
target=$PWD/target
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

res_args=() packages=()
for file in "$target"/aar/*.aar; do
  name=$(basename "$file" .aar) aar=$target/aar/$name/
  [ "$aar" -nt "$file" ] || { rm -rf "$aar"; unzip -qo "$file" -d "$aar"; }
  # Robolectric's own AAR goes to the test class path; every other AAR belongs to the app.
  out=$target/classes; [[ $name = androidx.test.* ]] && out=$target/test-classes
  for jar in "$aar"classes.jar "$aar"libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
  done
  if [[ $name != androidx.test.* ]] && [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    # AndroidX 1.0 repeats the support 28 resources under new packages, and aapt refuses the
    # repeated attributes: its R classes are made from the support resources of the same names.
    [[ $name = androidx.* ]] || res_args+=(-S "$aar/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
  fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
  -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_" \
  --extra-packages "$extra"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.jaltanex.sherlynchopra
PROPS
