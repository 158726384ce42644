#!/usr/bin/env python3
"""Writes the manifest that the build's run and tests read: src/main/AndroidManifest.xml less the
entries whose class is not in this build (its source file is on kept-out.txt, or is not written
yet). A component (activity, service, receiver, provider) is left out whole, the application
keeps its other attributes and runs as a plain Application, and an androidx.startup initializer's
meta-data is left out. Usage: build-manifest.py MANIFEST BUILD_SRC LIB_CLASSES OUT"""
import os, re, sys

manifest, build_src, lib_classes, out = sys.argv[1:5]
text = open(manifest, encoding='utf-8').read()
package = re.search(r'<manifest\b[^>]*\bpackage="([^"]+)"', text).group(1)

def in_build(name):
    if name.startswith('.'):
        name = package + name
    path = name.replace('.', '/')
    return (os.path.exists(os.path.join(build_src, path + '.kt'))
            or os.path.exists(os.path.join(build_src, path + '.java'))
            or os.path.exists(os.path.join(lib_classes, path + '.class'))
            or name.startswith('android.'))

def component(m):
    return m.group(0) if in_build(m.group(2)) else ''

text = re.sub(r'[ \t]*<(activity|activity-alias|service|receiver|provider)\b[^>]*?android:name="([^"]+)"'
              r'[^>]*?(?:/>|>.*?</\1>)[ \t]*\n?', component, text, flags=re.S)
text = re.sub(r'(<application\b[^>]*?)\s+android:name="([^"]+)"',
              lambda m: m.group(0) if in_build(m.group(2)) else m.group(1), text, flags=re.S)
text = re.sub(r'[ \t]*<meta-data\s+android:name="([\w.]+)"\s+android:value="androidx.startup"\s*/>[ \t]*\n?',
              lambda m: m.group(0) if in_build(m.group(1)) else '', text)
open(out, 'w', encoding='utf-8').write(text)
