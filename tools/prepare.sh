#!/bin/bash
# Prepares what the Maven build compiles and what Robolectric reads (pom.xml runs it before the
# sources are compiled):
#  - the classes of each AAR (classes.jar and libs/*.jar) go into target/classes, where the
#    Kotlin and Java compilers and the tests find them (target/classes starts afresh each time, so
#    that no class of a file now kept out stays behind);
#  - Debian's aapt links src/main/res with every AAR's res/ against the framework's resources and
#    writes the R classes of the app and of each library package, and the resource APK;
#  - src/main/java is copied to target/build-src less the files listed in kept-out.txt, and the
#    stand-ins for libraries that no registry serves (stubs/android/java) are copied beside it;
#  - the build's manifest leaves out the entries whose class is kept out (tools/build-manifest.py);
#  - test_config.properties tells Robolectric where that manifest and the resources are.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
ANDROID_ALL=$1   # the android-all jar of the runtime framework
mkdir -p $T/aar-classes $T/aars $T/aapt

# AARs: unpack once each.
for aar in $T/aar-files/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aars/$name
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d $T/aar-classes -x 'META-INF/MANIFEST.MF' 'module-info.class' 2>/dev/null || true
    done
    touch "$dir/.done"
  fi
done

# Sources less the kept-out list.
rm -rf $T/build-src && mkdir -p $T/build-src
cp -a src/main/java/. $T/build-src/
if [ -f kept-out.txt ]; then
  sed '/^\s*$/d' kept-out.txt | (cd $T/build-src && xargs -r rm -f --)
fi
# Stand-ins for unserved libraries; none may take the place of a source file of the app.
if [ -d stubs/android/java ]; then
  for f in $(cd stubs/android/java && find . -type f -printf '%P\n'); do
    if [ -e "src/main/java/$f" ]; then
      echo "stubs/android/java/$f stands where src/main/java/$f does" >&2
      exit 1
    fi
  done
  cp -a stubs/android/java/. $T/build-src/
fi
# prism4j-bundler ships the grammars that app.highlight.GrammarResolver names as sources, for its
# annotation processor to compile into the app; Maven unpacks them, and they are compiled here.
mkdir -p $T/build-src/io/noties/prism4j/languages
cp $T/prism4j-bundler/languages/*.java $T/build-src/io/noties/prism4j/languages/
# The manifest of this build: its entries whose class is kept out are left out.
python3 tools/build-manifest.py src/main/AndroidManifest.xml $T/build-src $T/aar-classes $T/aapt/AndroidManifest.xml

# Resources: the app's own first (they win), then each library's, rewritten for aapt 1.
args=(-S src/main/res)
pkgs=()
libres=()
for dir in $T/aars/*/; do
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    libres+=("${dir}res")
    args+=(-S "${dir}res-aapt1")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
missing=0
for d in "${libres[@]}"; do [ -d "${d}-aapt1" ] || missing=1; done
if [ ! -f $T/aars/.res-aapt1.done ] || [ $missing = 1 ]; then
  aapt dump resources $FRAMEWORK | grep 'spec resource' > $T/aapt/framework-names.txt
  python3 tools/aapt1-res.py $T/aapt/framework-names.txt $T/aapt/styleable-extras.txt "${libres[@]}"
  touch $T/aars/.res-aapt1.done
fi
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
rm -rf $T/aapt/r && mkdir -p $T/aapt/r
# The assets, each library's and then the app's (src/main/assets) over them, go into the resource
# APK, where Robolectric reads them.
rm -rf $T/assets && mkdir -p $T/assets
for dir in $T/aars/*/ src/main/; do
  if [ -d "${dir}assets" ]; then cp -a "${dir}assets/." $T/assets/; fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M $T/aapt/AndroidManifest.xml "${args[@]}" -A $T/assets -I $FRAMEWORK \
  -J $T/aapt/r --extra-packages "$extra" -F $T/aapt/resources.ap_
python3 tools/r-extras.py $T/aapt/styleable-extras.txt "$ANDROID_ALL" $T/aapt/r

cp -a $T/aapt/r/. $T/build-src/

rm -rf $T/classes && cp -a $T/aar-classes $T/classes
mkdir -p $T/classes/com/android/tools
cat > $T/classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/$T/aapt/AndroidManifest.xml
android_resource_apk=$PWD/$T/aapt/resources.ap_
android_merged_assets=$PWD/$T/assets
android_custom_package=com.zenbefen.android
PROPS
