#!/usr/bin/env bash
# Build step that Maven runs before compiling (pom.xml, phase generate-sources).
#  1. unpacks the AARs that maven-dependency-plugin copied to target/aar: their classes go to
#     target/classes (so they are on the compile and test class paths), their res/ is compiled;
#  2. links the libraries' and the app's resources with Debian's aapt2 into target/res/resources.apk
#     and the R classes of the app and of every library package, and writes the
#     com/android/tools/test_config.properties through which Robolectric finds them;
#     before that, scripts/Bindings.java makes the layouts' binding classes;
#  3. links the sources that are in the build into target/generated-sources/app: every file under
#     src/main/java except those that scripts/not-in-build.txt names.
set -euo pipefail
cd "$(dirname "$0")/.."
root=$PWD
t=$root/target
framework=/usr/share/android-framework-res/framework-res.apk
command -v aapt2 >/dev/null && [ -f "$framework" ] ||
  { echo "prepare.sh: needs Debian's aapt and android-framework-res (apt-get install aapt android-framework-res)" >&2; exit 1; }

# 1. AARs
mkdir -p "$t/classes" "$t/aar-x" "$t/res"
packages=()
for aar in "$t"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$t/aar-x/$name
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$t/classes"
    done
    # Resources for API 31 and newer name framework resources that API 29's framework-res lacks.
    rm -rf "$dir"/res/*-v3[1-9]*
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      aapt2 compile --dir "$dir/res" -o "$dir/res.zip"
    fi
    touch "$dir/.done"
  fi
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [ -f "$dir/res.zip" ] && [ -n "$package" ] && packages+=("$package")
done

# 2. Resources. android:lStar (API 31) is named by androidx.core's values; a small include apk adds
# it to API 29's framework attributes under its real id.
extra=$t/res/framework-extra
if [ ! -f "$extra.apk" ]; then
  mkdir -p "$extra/res/values"
  echo '<manifest package="android"/>' > "$extra/AndroidManifest.xml"
  cat > "$extra/res/values/public.xml" <<'EOF'
<resources>
  <attr name="lStar" format="float"/>
  <public type="attr" name="lStar" id="0x01010647"/>
</resources>
EOF
  aapt2 compile --dir "$extra/res" -o "$extra.zip"
  aapt2 link --manifest "$extra/AndroidManifest.xml" -o "$extra.apk" "$extra.zip"
fi
rm -rf "$t/res/app.zip" "$t/res/app" "$t/generated-sources/r"
mkdir -p "$t/generated-sources/r"
# The layouts' data binding: binding classes and the layouts aapt2 reads (scripts/Bindings.java)
java scripts/Bindings.java src/main/res "$t/res/app" "$t/generated-sources/r"
aapt2 compile --dir "$t/res/app" -o "$t/res/app.zip"
overlays=()
for zip in "$t"/aar-x/*/res.zip; do overlays+=(-R "$zip"); done
extra_packages=$(printf '%s\n' "${packages[@]}" pl.taldedor.mediaplayer com.taldedor.droid.app.theme com.banuba.sdk.camera | sort -u | paste -sd:)
aapt2 link -I "$framework" -I "$extra.apk" --manifest src/main/AndroidManifest.xml \
  -o "$t/res/resources.apk" -A src/main/assets --auto-add-overlay "${overlays[@]}" -R "$t/res/app.zip" \
  --java "$t/generated-sources/r" --extra-packages "$extra_packages"
mkdir -p "$t/classes/com/android/tools"
cat > "$t/classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$t/res/resources.apk
android_custom_package=pl.taldedor.droid
EOF

# 3. Sources in the build
rm -rf "$t/generated-sources/app"
cp -rs "$root/src/main/java" "$t/generated-sources/app"
# Stand-ins for libraries that no registry serves (stubs/lib) are built with the app.
cp -rs "$root/stubs/lib/." "$t/generated-sources/app/"
grep -v '^\s*\(#\|$\)' scripts/not-in-build.txt | while read -r file; do
  rm -f "$t/generated-sources/app/${file#src/main/java/}"
done
